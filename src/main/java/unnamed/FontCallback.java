package unnamed;

/** Told whether the emoji font and its metadata loaded (emoji2's MetadataRepoLoaderCallback). */
public abstract class FontCallback {
    public abstract void onLoaded(EglHolder metadata);

    public abstract void onFailed(Throwable error);
}
