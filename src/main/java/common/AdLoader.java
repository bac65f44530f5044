package common;

/**
 * Marks a screen that shows banners through base.AdManager.
 */
public interface AdLoader {
}
