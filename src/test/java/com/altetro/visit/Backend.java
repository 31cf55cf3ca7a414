package com.altetro.visit;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.altetro.visit.common.Constant;
import com.altetro.visit.livedata.MyLiveData;
import com.altetro.visit.receiver.NetBroadcastReceiver;
import com.altetro.visit.utils.CommonUtil;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;

import standin.BackendStandIn;

/**
 * Runs the backend stand-in (stubs/backend) for one test, with a fresh copy of its data. Its TLS
 * server runs on Conscrypt when Robolectric has installed it, as the JDK's own TLS provider
 * cannot start beside it.
 */
public class Backend extends ExternalResource {
    public BackendStandIn server;

    @Override
    protected void before() throws Throwable {
        // Read from test.tls.dir (default target/test-tls); the keystore file must exist before
        // the test runs.
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("test.tls.dir", "target/test-tls") + "/server.p12")) {
            ks.load(in, "changeit".toCharArray());
        }
        // Key managers always come from SunJSSE, whichever provider then runs TLS.
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, "changeit".toCharArray());
        Provider conscrypt = Security.getProvider("Conscrypt");
        SSLContext ssl = conscrypt != null ? SSLContext.getInstance("TLS", conscrypt) : SSLContext.getInstance("TLS", "SunJSSE");
        // Null trust managers and random source mean the provider defaults.
        ssl.init(kmf.getKeyManagers(), null, null);
        server = BackendStandIn.start(ssl);
        freshProcess();
    }

    /** A test starts as a new process of the app would: Robolectric keeps statics from the test before. */
    private static void freshProcess() throws Exception {
        set(EventBus.class, null, "defaultInstance", null);
        set(CommonUtil.class, null, "lastDoubleClickTime", 0L);
        set(CommonUtil.class, null, "lastClickTime", 0L);
        // These fields are cleared on the existing MyLiveData instance; the instance itself is
        // kept.
        for (String name : new String[]{"info", "select", "listBeanDemoMutableLiveData"}) {
            set(MyLiveData.class, MyLiveData.getInstance(), name, null);
        }
        // Plain static fields are set directly; netOk starts true, so the app starts as if online.
        Constant.setAliasCount = 0;
        NetBroadcastReceiver.netOk = true;
    }

    /**
     * Reflection reaches private fields; a null target means a static field. A renamed field fails
     * the test with NoSuchFieldException.
     */
    private static void set(Class<?> type, Object target, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    @Override
    protected void after() {
        // Each test starts its own server, so this one is stopped here.
        server.stop();
    }

    /**
     * Runs the main looper, its clock keeping pace with real time, until the condition holds, while
     * the stand-in answers on its own threads.
     */
    public static void waitUntil(BooleanSupplier condition) {
        // Up to 10 s of real time. Each pass advances the looper 20 ms before checking, so even a
        // condition already true costs one step.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met in 10 s");
    }
}
