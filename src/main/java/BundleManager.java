import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps the two games of the suite apart: each reaches its resources under /1/ or /2/, its app
 * properties under 1- or 2-, and its record stores under 1- or 2-.
 */
public class BundleManager {

    public static String rewriteResource1(String path) {
        return "/1" + path;
    }

    public static String rewriteResource2(String path) {
        return "/2" + path;
    }

    public static String rewriteJadParam1(String name) {
        return "1-" + name;
    }

    public static String rewriteJadParam2(String name) {
        return "2-" + name;
    }

    public static RecordStore rewriteOpenRecordStore1(String name, boolean create) throws RecordStoreException {
        return RecordStore.openRecordStore("1-" + name, create);
    }

    public static RecordStore rewriteOpenRecordStore2(String name, boolean create) throws RecordStoreException {
        return RecordStore.openRecordStore("2-" + name, create);
    }
}
