import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.microemu.app.Headless;

/** Starts a MIDlet of the suite in MicroEmulator's headless mode; waits on and reads the game's own state. */
class Emu {
    /** Starts the MIDlet with file record stores in a new folder under target/. */
    static void start(String midlet) throws Exception {
        File home = Files.createTempDirectory(new File("target").toPath(), "home").toFile();
        System.setProperty("user.home", home.getPath());
        Headless.main(new String[] {"--appclassloader", "system", "--rms", "file",
            "--propertiesjad", "target/suite.jad", midlet});
    }

    /** Polls the condition for up to 30 s. */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            sleep(10);
        }
    }

    /** Lets n painted frames pass, counted by the game's frame counter. */
    static void frames(IntSupplier counter, int n) {
        int target = counter.getAsInt() + n;
        waitFor(n + " frames", () -> counter.getAsInt() >= target);
    }

    /** Record 1 of a record store, or null when the store does not exist. */
    static DataInputStream record(String name) throws Exception {
        try {
            RecordStore store = RecordStore.openRecordStore(name, false);
            byte[] data = store.getRecord(1);
            store.closeRecordStore();
            return new DataInputStream(new ByteArrayInputStream(data));
        } catch (RecordStoreNotFoundException e) {
            return null;
        }
    }

    /** Writes a save as the games do: record 1 holding the finished level and the total score. */
    static void save(String name, int level, int total) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(level);
        out.writeInt(total);
        RecordStore store = RecordStore.openRecordStore(name, true);
        store.addRecord(bytes.toByteArray(), 0, bytes.size());
        store.closeRecordStore();
    }

    /** A stream of the bytes that gives at most one of them per read, as a stream may. */
    static InputStream trickle(byte[] data) {
        return new ByteArrayInputStream(data) {
            @Override
            public synchronized int read(byte[] into, int offset, int length) {
                return super.read(into, offset, Math.min(length, 1));
            }
        };
    }

    static boolean any(boolean[] keys) {
        for (boolean key : keys) {
            if (key) return true;
        }
        return false;
    }

    static boolean contains(byte[] text, byte[] part) {
        outer: for (int i = 0; i + part.length <= text.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (text[i + j] != part[j]) continue outer;
            }
            return true;
        }
        return false;
    }

    /** Reads a field the game keeps private. */
    static Object field(Object owner, String name) throws Exception {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
