/*
 * Gives javax.sound one silent mixer. The mixer and every clip it returns are dynamic proxies
 * answered by this handler's invoke. Clip lines count as supported only while on is set, so sound
 * start-up finds no clip otherwise. Every other call gets a neutral value chosen from its return
 * type.
 */
import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

/** A silent audio device for the tests that need sound to start; absent unless switched on. */
public class FakeAudio extends MixerProvider implements InvocationHandler {
    static boolean on;
    /**
     * Mixer.Info has a protected constructor, so an empty anonymous subclass is needed to create
     * one.
     */
    static final Mixer.Info INFO = new Mixer.Info("test", "test", "silent", "1") { };

    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] { INFO };
    }

    public Mixer getMixer(Mixer.Info info) {
        return (Mixer) proxy(Mixer.class);
    }

    private Object proxy(Class c) {
        return Proxy.newProxyInstance(c.getClassLoader(), new Class[] { c }, this);
    }

    public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        Class returnType = method.getReturnType();
        if (name.equals("getMixerInfo")) return INFO;
        if (name.equals("isLineSupported")) return Boolean.valueOf(on && ((Line.Info) args[0]).getLineClass() == Clip.class);
        if (name.equals("getLine")) return proxy(Clip.class);
        // Equality is by identity, since the boolean default below would make a proxy unequal even
        // to itself.
        if (name.equals("equals")) return Boolean.valueOf(proxy == args[0]);
        if (returnType.isArray()) return Array.newInstance(returnType.getComponentType(), 0);
        if (returnType == boolean.class) return Boolean.FALSE;
        // The int default of -1 matches the value javax.sound uses for NOT_SPECIFIED.
        if (returnType == int.class) return Integer.valueOf(-1);
        if (returnType == long.class) return Long.valueOf(0);
        if (returnType == float.class) return Float.valueOf(0);
        // Methods returning void and objects not handled above get null.
        return null;
    }
}
