/*
 * Static helpers that start Glide 3 image requests into an ImageView, each with a fixed set of
 * options: disk cache strategy, placeholder and error drawables, decode format, size and shape.
 * The shapes come from the two nested BitmapTransformation subclasses. Each paints the decoded
 * bitmap through a BitmapShader onto a pooled or newly allocated ARGB_8888 bitmap, clipped to a
 * circle or a rounded rectangle. loadUri and loadString read the static context set by init, so
 * init has to run before them; every other loader takes its own Context.
 */
package com.ralnevex.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.target.Target;

import java.io.IOException;
import java.io.InputStream;

@SuppressWarnings("unused")
public class GlideImageLoader {
    /**
     * Read only by loadUri and loadString; it stays null until init is called.
     */
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    /**
     * Circle-cropped load from a Uri; DiskCacheStrategy.ALL keeps both the source data and the
     * transformed result on disk.
     */
    public static void loadUri(Uri uri, int placeId, int errorId, ImageView imageView) {
        Glide.with(mContext)
                .load(uri)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeId)
                .error(errorId)
                .transform(new CropCircleTransformation(mContext))
                .into(imageView);
    }

    /**
     * Same request as loadUri, but bound to the given Context instead of the stored one.
     */
    public static void loadUriWithContext(Context context, Uri uri, int placeId, int errorId, ImageView imageView) {
        Glide.with(context)
                .load(uri)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeId)
                .error(errorId)
                .transform(new CropCircleTransformation(context))
                .into(imageView);
    }

    /**
     * String counterpart of loadUri, using the stored context.
     */
    public static void loadString(String url, int placeId, int errorId, ImageView imageView) {
        Glide.with(mContext)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeId)
                .error(errorId)
                .transform(new CropCircleTransformation(mContext))
                .into(imageView);
    }

    public static void loadStringWithContext(Context context, String url, int placeId, int errorId, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeId)
                .error(errorId)
                .transform(new CropCircleTransformation(context))
                .into(imageView);
    }

    /**
     * A resource id goes through load(int); no placeholder, error image or transformation is
     * applied.
     */
    public static void loadResource(Context context, int id, ImageView imageView) {
        Glide
                .with(context)
                .load(id)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    public static void loadGifOrImage(Context context, String path, ImageView imageView) {
        // The suffix test is case-sensitive, so a name ending in ".GIF" and a null path both take
        // the still-image branch. GIFs keep only source data on disk, and dontAnimate removes the
        // cross-fade transition, not GIF playback.
        if (null != path && path.endsWith(".gif")) {
            Glide.with(context).load(path).asGif().dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
        } else {
            Glide.with(context).load(path).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        }
    }

    /**
     * Model loader whose fetcher uses the model string itself as its id and makes every loadData
     * throw an IOException, so no bytes are ever read through it; cleanup and cancel have nothing
     * to release.
     */
    public static final StreamModelLoader<String> streamLoader = new StreamModelLoader<String>() {
        @Override
        public DataFetcher<InputStream> getResourceFetcher(final String model, int width, int height) {
            return new DataFetcher<InputStream>() {
                @Override
                public InputStream loadData(Priority priority) throws Exception {
                    throw new IOException();
                }

                @Override
                public void cleanup() {
                }

                @Override
                public String getId() {
                    return model;
                }

                @Override
                public void cancel() {
                }
            };
        }
    };

    /**
     * 以原始尺寸加载, gif只缓存源数据
     */
    public static void loadWithPlaceholder(Context context, String path, int placeId, ImageView imageView) {
        // Target.SIZE_ORIGINAL on both axes makes Glide decode at the image's own pixel size
        // instead of the ImageView's, so memory use grows with the full resolution of the source.
        if (null != path && path.endsWith(".gif")) {
            Glide.with(context).load(path).asGif().placeholder(placeId).dontAnimate()
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
        } else {
            Glide.with(context).load(path).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).placeholder(placeId).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        }
    }

    public static void loadCenterCropBitmap(Context context, String path, @DrawableRes int placeId, @DrawableRes int errorId, ImageView imageView) {
        // asBitmap decodes a GIF as a single still frame. PREFER_ARGB_8888 asks for full-color
        // pixels instead of Glide 3's default RGB_565, and centerCrop scales the image to fill the
        // view and trims the overflow.
        Glide.with(context).load(path).asBitmap().format(DecodeFormat.PREFER_ARGB_8888).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(placeId).error(errorId).centerCrop().dontAnimate().into(imageView);
    }

    /**
     * Same as loadCenterCropBitmap, but without centerCrop or dontAnimate.
     */
    public static void loadBitmap(Context context, String path, int placeId, int errorId, ImageView imageView) {
        Glide.with(context).load(path).asBitmap().format(DecodeFormat.PREFER_ARGB_8888).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(placeId).error(errorId).into(imageView);
    }

    public static void loadCircle(Context context, String path, int placeId, int errorId, ImageView imageView) {
        Glide.with(context)
                .load(path)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeId)
                .error(errorId)
                .transform(new CropCircleTransformation(context))
                .into(imageView);
    }

    /**
     * radius is measured in pixels of the decoded bitmap, not in density-independent units.
     */
    public static void loadRoundedCorners(Context context, String path, int placeId, int errorId, int radius, ImageView imageView) {
        Glide.with(context)
                .load(path)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeId)
                .error(errorId)
                .transform(new RoundedCornersTransformation(context, radius))
                .into(imageView);
    }

    /**
     * Paints the bitmap as a rectangle with rounded corners. getId includes the radius, so results
     * for different radii get separate cache entries.
     */
    static class RoundedCornersTransformation extends BitmapTransformation {
        private float radius = 0f;

        public RoundedCornersTransformation(Context context, int pixels) {
            super(context);
            radius = pixels;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return roundCorners(pool, toTransform);
        }

        private Bitmap roundCorners(BitmapPool pool, Bitmap toTransform) {
            if (toTransform == null) {
                return null;
            }

            // A same-sized ARGB_8888 bitmap is taken from the pool when one is available,
            // otherwise a new one is allocated; ARGB_8888 keeps the alpha channel the transparent
            // corners need.
            Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // The shader maps each point of the target to the source pixel at the same position,
            // and only the area inside the rounded rectangle gets painted.
            paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, toTransform.getWidth(), toTransform.getHeight());
            canvas.drawRoundRect(rectF, radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            // Example: a radius of 12 yields the class name followed by 12.
            return getClass().getName() + Math.round(radius);
        }
    }

    /**
     * Cuts out the centered square of the bitmap and paints it as a circle. It has no parameters,
     * so its id is the class name alone.
     */
    static class CropCircleTransformation extends BitmapTransformation {

        public CropCircleTransformation(Context mContext) {
            super(mContext);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return cropCircle(pool, toTransform);
        }

        private static Bitmap cropCircle(BitmapPool pool, Bitmap toTransform) {
            if (toTransform == null) {
                return null;
            }
            // Example: a 300x200 bitmap gives size 200, x 50 and y 0. The middle 200x200 square is
            // cut out, and a circle of radius 100 is drawn at (100,100).
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            int x = (toTransform.getWidth() - size) / 2;
            int y = (toTransform.getHeight() - size) / 2;
            // The shader reads from this square copy, so the circle's bounds line up with the
            // copy's own origin and not with the offset inside the original.
            Bitmap temp = Bitmap.createBitmap(toTransform, x, y, size, size);

            // The output bitmap is pooled or allocated at size by size, as in the rounded-corner
            // case.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(temp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            float radius = size / 2f;
            canvas.drawCircle(radius, radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            return getClass().getName();
        }
    }
}
