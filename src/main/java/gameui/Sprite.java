/*
 * Holds a sprite's position, frame number, origin and a source-image window, and draws only that
 * window. draw clips to clipWidth by clipHeight at the target point and shifts the image back by
 * clipX and clipY, so the chosen sub-rectangle lands there. Frame, position and origin are stored,
 * but draw reads none of them.
 */
package gameui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//精灵类
public final class Sprite
{
	private int x, y;	//精灵的绝对坐标
	private int clipX, clipY;	//剪切信息
	private int frame = 0;	//动画帧
	private int originX, originY;
	private Image img;	//图片
	private int clipWidth,clipHeight;

	//得到当前动画帧
	public final int getFrame() {
		return frame;
	}

	//设置当前动画帧
	public final void setFrame(int frame) {
		this.frame = frame;
	}

	//设置精灵的绝对坐标
	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	//获得精灵的x坐标
	public final int getX() {
		return x;
	}

	//获得精灵的y坐标
	public final int getY() {
		return y;
	}
	
	public final void setOrigin(int x, int y){
		originX = x;
		originY = y;
	}
	
	public final int getOriginX(){
		return originX;
	}
	
	public final int getOriginY(){
		return originY;
	}
	
	public final void setAnchorAndClip(int clipX, int clipY, int clipWidth, int clipHeight){
		this.clipX = clipX; this.clipY = clipY;
		this.clipWidth = clipWidth; this.clipHeight = clipHeight;
	}
	
	public final void setImage(Image img){
		this.img = img;
	}

	public final void draw(Graphics g,int posX,int posY)
	{				
		g.setClip(posX,posY,clipWidth,clipHeight);			
		// For example, a window of (32,0,16,16) drawn at (100,50) places the image at (68,50),
		// leaving source columns 32..47 visible.
		g.drawImage(img,posX-clipX,posY-clipY,Graphics.TOP|Graphics.LEFT);
	}
}
