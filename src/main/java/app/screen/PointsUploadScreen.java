/*
 * Draws either a score-upload confirmation, a community text page, or an upload-failure message on
 * a black screen, depending on the static state. Before drawing, it turns one of two input bits
 * into an event sent to the parent, with the event chosen by state and by the current stage. The
 * score is capped at 50000 while the confirmation is drawn.
 */
package app.screen;

import basic.Bits;
import basic.GameConfig;
import basic.GameFlow;
import basic.TextUtil;
import basic.Widget;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class PointsUploadScreen extends Widget {
	/**
	 * Clamped to 50000 in draw; the cap is written back to this static field.
	 */
	public static int score=0;
    public static int STATE_CONFIRM = 10; // 确定上传积分
    public static int STATE_COMMUNITY = 11; // 进入QQ社区
    /**
     * Static and shared. Any value other than 10 or 11 shows the failure message.
     */
    public static int state = STATE_CONFIRM;
    
    public static String communityText="";
    
    private static Vector textLines = new Vector();

    public final void draw(Graphics g, long time) {
        // The two input bits are tested in an else-if chain, so when this one is consumed the
        // other is not checked in the same frame.
        if (Bits.consume(524288)) {
            if (state == STATE_CONFIRM) {
            	// Stage 30 sends event (0,31) instead of (1,0).
            	if(GameFlow.currentStageId== 30){
            		 parent.onEvent(layer, 0, 31, null);
            	}else{       
            		 parent.onEvent(layer, 1, 0, null);
            	}              	
            }else if (state == STATE_COMMUNITY) {
            	// gameActive is set before the parent receives the event.
            	GameFlow.gameActive = true;
            	parent.onEvent(layer, 15, 0, null);
            }
        } else if (Bits.consume(262144)) {
            if (state == STATE_CONFIRM) {
            	if(GameFlow.currentStageId== 30){
            		parent.onEvent(layer, 0, 30, null);
            	}else{        
            		parent.onEvent(layer, 0, 0, null);
            	}             	
            } else if (state == STATE_COMMUNITY) {
            	GameFlow.gameActive = true;
            	parent.onEvent(layer, 20, 0, null);
            }
        }

        // 画黑底
        g.setColor(0x000000);
        g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        g.setColor(0xffffff);
        if (state == STATE_CONFIRM) {
        	if(score>=50000){
        		score=50000;
        	}        	
            // Anchor 65 is BASELINE|HCENTER, which centres the text on the screen's midline.
            g.drawString("当前积分："+score,GameConfig.screenWidth/2,(GameConfig.screenHeight/2)- (GameConfig.unitHeight/2),65);
            g.drawString("是否上传",GameConfig.screenWidth/2,(GameConfig.screenHeight-50),65);
            if(score>=50000){
            	g.drawString("积分已上限",GameConfig.screenWidth/2,(GameConfig.screenHeight/2)+(GameConfig.unitHeight<<1),65);            	
            }
            
            // Anchor 20 is TOP|LEFT. The yes and no labels sit in the bottom corners, unitHeight+5
            // pixels above the bottom edge.
            g.drawString("是", 0,
            GameConfig.screenHeight - GameConfig.unitHeight - 5,
                    20);
            g.drawString("否", GameConfig.screenWidth
                    - GameConfig.unitWidth,
                    GameConfig.screenHeight - GameConfig.unitHeight - 5,
                    20);
        } else if (state == STATE_COMMUNITY) {
        	// With empty community text, this state shows only the black background.
        	if(!communityText.equals("")){
        		 textLines.removeAllElements();
        		 // The static vector is rewrapped on every frame.
        		 TextUtil.wrapText(textLines, communityText, GameConfig.screenWidth);
        		 for (int i = 0; i < textLines.size(); i++) {
        		 	g.drawString((String)textLines.elementAt(i), 0, 20 + ((GameConfig.unitHeight + 1) * i), 20);
        		 }
        		 
                 g.setColor(0);

                 // Anchor 36 is BOTTOM|LEFT and 40 is BOTTOM|RIGHT. Each label is drawn black
                 // first and then coloured one pixel up-left, giving a drop shadow.
                 g.drawString("QQ社区", 4, GameConfig.screenHeight - 2, 36);
                 g.setColor(0x6A0000);
                 g.drawString("QQ社区", 3, GameConfig.screenHeight - 3, 36);
                 g.setColor(0);
                 g.drawString("返回", GameConfig.screenWidth - 2,GameConfig.screenHeight - 2, 40);
                 g.setColor(0xffffff);
                 g.drawString("返回", GameConfig.screenWidth - 3,GameConfig.screenHeight - 3, 40);
                 g.setColor(0xC1E1FD);
                 return;
        	}     	
        } else {
        	// Failure page, reached for any state value that is neither confirm nor community.
        	g.drawString("上传积分失败", GameConfig.screenWidth/2,(GameConfig.screenHeight/2)- (GameConfig.unitHeight/2),65);
        
            g.setColor(0);

            g.drawString("QQ社区", 4, GameConfig.screenHeight - 2, 36);
            g.setColor(0x6A0000);
            g.drawString("QQ社区", 3, GameConfig.screenHeight - 3, 36);
            g.setColor(0);
            g.drawString("返回", GameConfig.screenWidth - 2,GameConfig.screenHeight - 2, 40);
            g.setColor(0xffffff);
            g.drawString("返回", GameConfig.screenWidth - 3,GameConfig.screenHeight - 3, 40);
            g.setColor(0xC1E1FD);

        }
    }
}
