package helper;

/** Whether the food (restaurant) functions can run in this build. */
public class FoodModeHelper {
    public static boolean isAvailable() {
        return true;
    }
}
