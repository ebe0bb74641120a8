// Stand-in for Google Mobile Ads' banner AdSize (not served here): width and height in dp.
package unnamed;

public final class BannerSize {
    public static final BannerSize BANNER = new BannerSize(320, 50);

    public final int width, height;

    public BannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
