/*
 * Callback through which AnimatedSprite reports the end of a limited animation run, tagged with
 * the sprite's handle.
 */
package basic;

public interface ActionListener {

	public void onEvent(int tag, int evType, int evCode, String evData);

}
