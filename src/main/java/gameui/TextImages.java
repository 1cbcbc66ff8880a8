/*
 * Maps single characters to menu glyph images and draws strings by looking up each character, with
 * one whole string drawn as a logo instead. loadGlyphs must run before drawText or release: it
 * creates the table on first use, clears it, and loads every glyph and the logo from /menu/.
 * drawText places glyphs in fixed cells 30 pixels wide and 22 tall, clipping each glyph to its
 * cell.
 */
package gameui;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import basic.Assets;

public final class TextImages {
	/**
	 * Keys are one-character Strings and values are Images; the table stays null until loadGlyphs
	 * runs.
	 */
	private static Hashtable glyphs;
	private static Image logo = null;

	/**
	 * Throws NullPointerException if loadGlyphs has never run, because the table is only created
	 * there.
	 */
	public static void release() {
		glyphs.clear();
		logo = null;
	}

	public static void loadGlyphs() {
		if (glyphs == null) {
			glyphs = new Hashtable();
		}
		// Clearing on every call makes a reload start from an empty table rather than mixing with
		// older images.
		glyphs.clear();

		String path = "/menu/";
		String ch = "";
		// Keys are one-character strings, so drawText can find them with substring(i, i+1). The
		// file name for each image does not have to match its key.
		ch = "帮"; Image imgBang = Assets.loadImage(path + "bang.png");
		glyphs.put(ch, imgBang);
		ch = "菜"; Image imgCai = Assets.loadImage(path + "cai.png");
		glyphs.put(ch, imgCai);
		ch = "出"; Image imgChu = Assets.loadImage(path + "chu.png");
		glyphs.put(ch, imgChu);
		ch = "存"; Image imgCun = Assets.loadImage(path + "cun.png");
		glyphs.put(ch, imgCun);
		ch = "单"; Image imgDan = Assets.loadImage(path + "dan.png");
		glyphs.put(ch, imgDan);
		ch = "返"; Image imgFan = Assets.loadImage(path + "fan.png");
		glyphs.put(ch, imgFan);
		ch = "分"; Image imgFen = Assets.loadImage(path + "fen.png");
		glyphs.put(ch, imgFen);
		ch = "否"; Image imgFou = Assets.loadImage(path + "fou.png");
		glyphs.put(ch, imgFou);
		ch = "故"; Image imgGu = Assets.loadImage(path + "gu.png");
		glyphs.put(ch, imgGu);
		ch = "关"; Image imgGuan = Assets.loadImage(path + "guan.png");
		glyphs.put(ch, imgGuan);
		ch = "回"; Image imgHui = Assets.loadImage(path + "hui.png");
		glyphs.put(ch, imgHui);
		ch = "继"; Image imgJi = Assets.loadImage(path + "ji.png");
		glyphs.put(ch, imgJi);
		ch = "间"; Image imgJian = Assets.loadImage(path + "jian.png");
		glyphs.put(ch, imgJian);
		ch = "开"; Image imgKai = Assets.loadImage(path + "kai.png");
		glyphs.put(ch, imgKai);
		ch = "乐"; Image imgLe = Assets.loadImage(path + "le.png");
		glyphs.put(ch, imgLe);
		ch = "联"; Image imgLian = Assets.loadImage(path + "lian.png");
		glyphs.put(ch, imgLian);
		ch = "量"; Image imgLiang = Assets.loadImage(path + "liang.png");
		glyphs.put(ch, imgLiang);
		ch = "们"; Image imgMen = Assets.loadImage(path + "men.png");
		glyphs.put(ch, imgMen);
		ch = "模"; Image imgMo = Assets.loadImage(path + "mo.png");
		glyphs.put(ch, imgMo);
		ch = "始"; Image imgSh3 = Assets.loadImage(path + "sh3.png");
		glyphs.put(ch, imgSh3);
		ch = "设"; Image imgShe = Assets.loadImage(path + "she.png");
		glyphs.put(ch, imgShe);
		ch = "生"; Image imgSheng = Assets.loadImage(path + "sheng.png");
		glyphs.put(ch, imgSheng);
		ch = "时"; Image imgShi2 = Assets.loadImage(path + "shi2.png");
		glyphs.put(ch, imgShi2);
		ch = "式"; Image imgShi4 = Assets.loadImage(path + "shi4.png");
		glyphs.put(ch, imgShi4);
		ch = "是"; Image imgShi5 = Assets.loadImage(path + "shi5.png");
		glyphs.put(ch, imgShi5);
		ch = "事"; Image imgShi = Assets.loadImage(path + "shi.png");
		glyphs.put(ch, imgShi);
		ch = "数"; Image imgShu = Assets.loadImage(path + "shu.png");
		glyphs.put(ch, imgShu);
		ch = "挑"; Image imgTiao = Assets.loadImage(path + "tiao.png");
		glyphs.put(ch, imgTiao);
		ch = "退"; Image imgTui = Assets.loadImage(path + "tui.png");
		glyphs.put(ch, imgTui);
		ch = "我"; Image imgWo = Assets.loadImage(path + "wo.png");
		glyphs.put(ch, imgWo);
		ch = "系"; Image imgXi2 = Assets.loadImage(path + "xi2.png");
		glyphs.put(ch, imgXi2);
		ch = "戏"; Image imgXi = Assets.loadImage(path + "xi.png");
		glyphs.put(ch, imgXi);
		ch = "续"; Image imgXu = Assets.loadImage(path + "xu.png");
		glyphs.put(ch, imgXu);
		ch = "音"; Image imgYin = Assets.loadImage(path + "yin.png");
		glyphs.put(ch, imgYin);
		ch = "游"; Image imgYou = Assets.loadImage(path + "you.png");
		glyphs.put(ch, imgYou);
		ch = "于"; Image imgYu = Assets.loadImage(path + "yu.png");
		glyphs.put(ch, imgYu);
		ch = "战"; Image imgZhan = Assets.loadImage(path + "zhan.png");
		glyphs.put(ch, imgZhan);
		ch = "置"; Image imgZhi = Assets.loadImage(path + "zhi.png");
		glyphs.put(ch, imgZhi);
		ch = "助"; Image imgZhu4 = Assets.loadImage(path + "zhu4.png");
		glyphs.put(ch, imgZhu4);
		ch = "主"; Image imgZhu = Assets.loadImage(path + "zhu.png");
		glyphs.put(ch, imgZhu);
		// Punctuation and Latin letters are looked up the same way as the Chinese characters, each
		// taking one full cell.
		ch = "_"; Image imgKong = Assets.loadImage(path + "kongbai.png");
		glyphs.put(ch, imgKong);
		ch = "启"; Image imgQi = Assets.loadImage(path + "qi.png");
		glyphs.put(ch, imgQi);

		ch = "?"; Image imgWen = Assets.loadImage(path + "wenhao.png");
		glyphs.put(ch, imgWen);
		ch = "通"; Image imgTong = Assets.loadImage(path + "tong.png");
		glyphs.put(ch, imgTong);
		ch = "!"; Image imgTan = Assets.loadImage(path + "tanhao.png");
		glyphs.put(ch, imgTan);
		ch = "过"; Image imgGuo = Assets.loadImage(path + "guo.png");
		glyphs.put(ch, imgGuo);
		ch = "更"; Image imgGeng = Assets.loadImage(path + "geng.png");
		glyphs.put(ch, imgGeng);
		ch = "多"; Image imgDuo = Assets.loadImage(path + "duo.png");
		glyphs.put(ch, imgDuo);

		ch = "目"; Image imgYou2 = Assets.loadImage(path + "youyou.png");
		glyphs.put(ch, imgYou2);
		ch = "录"; Image imgXi22 = Assets.loadImage(path+"xixi.png");
		glyphs.put(ch, imgXi22);
		ch = "Q"; Image imgQ = Assets.loadImage(path+"Q.png");
		glyphs.put(ch, imgQ);

		ch = "社"; Image imgsheshe = Assets.loadImage(path+"shequshe.png");
		glyphs.put(ch, imgsheshe);

		ch = "区"; Image imgsheque = Assets.loadImage(path+"sheququ.png");
		glyphs.put(ch, imgsheque);

		ch = "积"; Image imgjifen = Assets.loadImage(path+"jifenji.png");
		glyphs.put(ch, imgjifen);

		// This key was already put earlier with fen.png, and Hashtable.put replaces it, so only
		// this later image is kept.
		ch = "分"; Image imgjifen1 = Assets.loadImage(path+"jifenfen.png");
		glyphs.put(ch, imgjifen1);

		ch = "排"; Image imgpai = Assets.loadImage(path+"pai.png");
		glyphs.put(ch, imgpai);

		ch = "行"; Image imghang = Assets.loadImage(path+"hang.png");
		glyphs.put(ch, imghang);

		// The logo sits outside the table and is only reached through drawText's whole-string
		// match.
		logo = Assets.loadImage(path + "QQ.png");
	}

	public static void drawText(Graphics g, String s, int x, int y, int width, int height) {
		int length = s.length();

		// Only an exact match with this string draws the logo at its own size in place of
		// per-character glyphs, so its characters need no table entries.
		if (s.equals("游戏中心")) {
			g.setClip(x, y, logo.getWidth(), logo.getHeight());
			g.drawImage(logo, x, y, Graphics.TOP|Graphics.LEFT);
			return;
		}

		// For example, a 4-character string at x=10 fills cells starting at 10, 40, 70 and 100. A
		// character with no entry returns null from the table, and drawImage throws
		// NullPointerException for a null image.
		for (int i = 0; i < length; i++) {
			// A clip on each cell stops a wider glyph image from spilling into the next cell.
			g.setClip(x + i * 30, y + 0, 30, 22);

			Image img = (Image)glyphs.get(s.substring(i, i + 1));
			g.drawImage(img, x + i * 30, y + 0, Graphics.TOP | Graphics.LEFT);
		}
	}
}
