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

    public Object invoke(Object p, Method m, Object[] a) {
        String n = m.getName();
        Class r = m.getReturnType();
        if (n.equals("getMixerInfo")) return INFO;
        if (n.equals("isLineSupported")) return Boolean.valueOf(on && ((Line.Info) a[0]).getLineClass() == Clip.class);
        if (n.equals("getLine")) return proxy(Clip.class);
        if (n.equals("equals")) return Boolean.valueOf(p == a[0]);
        if (r.isArray()) return Array.newInstance(r.getComponentType(), 0);
        if (r == boolean.class) return Boolean.FALSE;
        if (r == int.class) return Integer.valueOf(-1);
        if (r == long.class) return Long.valueOf(0);
        if (r == float.class) return Float.valueOf(0);
        return null;
    }
}
