package game;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.ui.Message;
import org.microemu.log.Logger;

import mboxserver.MBoxServer;

/**
 * Test helper: starts the packed game (target/game.jar, target/game.jad) in MicroEmulator's headless host, in
 * this JVM (one game a JVM: surefire forks one for each test class), and drives and reads it through the
 * running MIDlet's own classes. Keys go through GameCanvas.keyPressed/keyReleased, as the host sends them.
 */
public final class Game {
    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;

    public final MIDlet midlet;
    public final ClassLoader loader;
    public final MBoxServer server;
    public final int port;
    /** What the host was asked to open (platformRequest). */
    public final List<String> opened = new CopyOnWriteArrayList<>();

    private Game(MBoxServer server, int port) throws Exception {
        this.server = server;
        this.port = port;
        Path jad = Files.createTempFile("game", ".jad");
        String text = new String(Files.readAllBytes(new File("target/game.jad").toPath()), StandardCharsets.UTF_8);
        // The packed JAD points at port 8680. It is rewritten to the server's free port so that
        // runs do not clash.
        Files.write(jad, text.replace("127.0.0.1:8680", "127.0.0.1:" + port).getBytes(StandardCharsets.UTF_8));
        // Host messages include the URLs passed to platformRequest. They are collected in opened.
        Message.addListener((level, title, text2, error) -> opened.add(String.valueOf(text2)));
        Logger.removeAllAppenders();
        Headless.main(new String[] {"--appclasspath", new File("target/game.jar").getAbsolutePath(),
                "--propertiesjad", jad.toString(), "basic.BeginMidlet"});
        midlet = MIDletBridge.getCurrentMIDlet();
        loader = midlet.getClass().getClassLoader();
        ((MIDletClassLoader) loader).addURL(new File("src/test/resources/data/").toURI().toURL());
    }

    /** Starts the game with the MBox stand-in on a free port; returns once the music prompt shows. */
    public static Game start() throws Exception {
        MBoxServer server = new MBoxServer();
        // Port 0 lets start pick a free port and return it.
        Game game = new Game(server, server.start(0));
        game.waitForTop("SoundPromptScreen", 15000);
        return game;
    }

    /** From the music prompt: 是 (music on) and on to the main menu. */
    public Game toMenu() throws Exception {
        press(LEFT_SOFT);
        waitForTop("MenuScreen", 5000);
        return this;
    }

    public Canvas canvas() throws Exception {
        return (Canvas) call("basic.GameCanvas", "getCurrent");
    }

    public Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** The device key code of a game action (Canvas.UP, FIRE, ...). */
    public int key(int gameAction) throws Exception {
        return canvas().getKeyCode(gameAction);
    }

    /** Presses and releases a key: on the game canvas once the screen on top has taken it (at most 2 s). */
    public void press(int keyCode) throws Exception {
        hold(keyCode, -2000);
    }

    /** Holds a key for ms; a negative ms holds it until the game takes it (Bits.consume), at most -ms. */
    public void hold(int keyCode, long ms) throws Exception {
        Displayable target = current();
        Method pressed = target.getClass().getDeclaredMethod("keyPressed", int.class);
        Method released = Canvas.class.getDeclaredMethod("keyReleased", int.class);
        try {
            // A screen's own keyReleased is preferred. Otherwise Canvas's inherited one is used.
            released = target.getClass().getDeclaredMethod("keyReleased", int.class);
        } catch (NoSuchMethodException e) {
            // only GameCanvas handles releases
        }
        pressed.setAccessible(true);
        released.setAccessible(true);
        pressed.invoke(target, keyCode);
        // Timed holds, and screens other than the game canvas, have no Bits to watch, so those
        // sleep a fixed time.
        if (ms >= 0 || target != canvas()) {
            Thread.sleep(ms >= 0 ? ms : 100);
        } else {
            int[] slots = (int[]) get("basic.Bits", "slots");
            int mask = 0;
            // Scans from the highest slot down to slot 1. The first slot matching the game action
            // or the raw code gives the mask.
            for (int i = slots.length - 1; i > 0 && mask == 0; i--) { // the bit GameCanvas.keyPressed sets
                mask = slots[i] == ((Canvas) target).getGameAction(keyCode) || slots[i] == keyCode ? 1 << i : 0;
            }
            // ms is negative here, so this is now plus |ms|. For example, -2000 gives 2 s.
            long end = System.currentTimeMillis() - ms;
            while (((Integer) get("basic.Bits", "flags") & mask) != 0 && System.currentTimeMillis() < end) {
                Thread.sleep(5);
            }
        }
        released.invoke(target, keyCode);
        // Gives the game time to see the release before the next key.
        Thread.sleep(120);
    }

    public void pressAction(int gameAction) throws Exception {
        press(key(gameAction));
    }

    /** The screens on the canvas, top first. */
    public Vector<?> screens() throws Exception {
        return (Vector<?>) get("basic.GameCanvas", "screenStack");
    }

    public String top() throws Exception {
        Vector<?> stack = screens();
        synchronized (stack) {
            // Locked while reading, because the game thread changes the stack.
            return stack.isEmpty() ? "" : stack.elementAt(0).getClass().getSimpleName();
        }
    }

    public Object topScreen() throws Exception {
        // Throws when the stack is empty.
        return screens().elementAt(0);
    }

    public void waitForTop(String screen, long ms) throws Exception {
        waitUntil("top screen " + screen, ms, () -> top().equals(screen));
    }

    /** A condition on the running game. */
    public interface Check {
        boolean holds() throws Exception;
    }

    public void waitUntil(String what, long ms, Check condition) throws Exception {
        long end = System.currentTimeMillis() + 3 * ms; // game time runs behind the clock on a busy machine
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; top screen: " + top());
            }
            Thread.sleep(20);
        }
    }

    /** Picks a main-menu item by pressing right from the first item. */
    public void menuItem(int index) throws Exception {
        for (int i = 0; i < index; i++) {
            pressAction(Canvas.RIGHT);
        }
        pressAction(Canvas.FIRE);
    }

    public Class<?> type(String className) throws Exception {
        return loader.loadClass(className);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        // Walks up the superclasses, so inherited fields are found. A field in a subclass hides
        // one of the same name higher up.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    public Object get(String className, String name) throws Exception {
        return field(type(className), name).get(null);
    }

    public void set(String className, String name, Object value) throws Exception {
        field(type(className), name).set(null, value);
    }

    public static Object get(Object target, String name) throws Exception {
        return field(target.getClass(), name).get(target);
    }

    public static void set(Object target, String name, Object value) throws Exception {
        field(target.getClass(), name).set(target, value);
    }

    public Object call(String className, String name, Object... args) throws Exception {
        return invoke(type(className), null, name, args);
    }

    public static Object call(Object target, String name, Object... args) throws Exception {
        return invoke(target.getClass(), target, name, args);
    }

    private static Object invoke(Class<?> type, Object target, String name, Object... args) throws Exception {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                // Overloads are told apart only by argument count. The first match found is
                // called.
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    try {
                        return m.invoke(target, args);
                    } catch (java.lang.reflect.InvocationTargetException e) {
                        // Rethrows the game's own exception instead of the reflection wrapper.
                        throw (Exception) e.getCause();
                    }
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** An implementation of one of the game's interfaces, made in its class loader. */
    public Object implement(String interfaceName, java.lang.reflect.InvocationHandler handler) throws Exception {
        // Made in the game's class loader, so the game's code accepts it as its own interface
        // type.
        return Proxy.newProxyInstance(loader, new Class<?>[] {type(interfaceName)}, handler);
    }

    /** Reads int record 1 of a record store the way the game does, or -1 when the store does not exist. */
    public int record(String store) throws Exception {
        // -1 also covers a store that was never written.
        if (!(Boolean) call("basic.RecordStorage", "exists", store)) {
            return -1;
        }
        call("basic.RecordStorage", "openForRead", store);
        int value = (Integer) call("basic.RecordStorage", "readInt");
        call("basic.RecordStorage", "close");
        return value;
    }

    /** Paints the game canvas, or one screen, into a 240x320 image as a frame does; returns its RGB pixels. */
    public static int[] paint(Object target) throws Exception {
        Image image = Image.createImage(240, 320);
        if (target instanceof Canvas) {
            call(target, "paint", image.getGraphics());
        } else {
            // 40 ms is the time step passed to a screen's draw.
            call(target, "draw", image.getGraphics(), 40L);
        }
        int[] rgb = new int[240 * 320];
        image.getRGB(rgb, 0, 240, 0, 0, 240, 320);
        return rgb;
    }

    /** How many pixels of the colour lie above the row (x, y < bottom). */
    public static int count(int[] rgb, int colour, int bottom) {
        int n = 0;
        // Covers rows 0 to bottom - 1, with alpha masked off. For example, bottom 10 checks 2400
        // pixels.
        for (int i = 0; i < 240 * bottom; i++) {
            n += (rgb[i] & 0xFFFFFF) == colour ? 1 : 0;
        }
        return n;
    }

    /** The game canvas thread has stopped (the game has exited). */
    public boolean stopped() throws Exception {
        // running turns false once the canvas thread has stopped.
        return !(Boolean) get("basic.GameCanvas", "running");
    }
}
