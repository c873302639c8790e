/**
 * Sound and vibration flags, stored in the options record by BaseCanvas.
 */
public final class Settings
{

    public static boolean soundEnabled = false;
    public static boolean vibrationEnabled = true;

    public Settings()
    {
    }
}
