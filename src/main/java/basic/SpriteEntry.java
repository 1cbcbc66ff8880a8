/*
 * Pairs a name with a SpriteData value; both fields start out null.
 */
package basic;

final class SpriteEntry {
	String name;
	SpriteData data;
}
