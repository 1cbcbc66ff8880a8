package basic;

final class MenuEntry {
	String title;
	SpriteData target;
}
