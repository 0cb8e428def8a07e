/*
 * Shows a round floating image: a frame holds one full-size image view that paints a circle with a
 * bitmap shader. On each layout with room for an image, the view posts to the splash endpoint and
 * reads the suspension image URL from the JSON reply. It then downloads that bitmap, and each
 * failure branch paints the bundled xtsdk_logo drawable instead. Both paths fit the bitmap into
 * the circle's inner square, put the shader on the view's paint and invalidate so onDraw paints
 * the circle.
 */
package com.tordania.xtsdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.BitmapCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tordania.xtsdk.bean.SplashBaseBean;
import com.tordania.xtsdk.http.Api;
import com.tordania.xtsdk.utils.GsonUtils;
import com.tordania.xtsdk.utils.MResource;
import com.tordania.xtsdk.utils.Utils;

public class XTFloating extends FrameLayout {
    private int width = 0;
    private Paint paint1 = null;
    private Paint paint2 = null;

    public XTFloating(Context context) {
        this(context, null);
    }

    public XTFloating(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XTFloating(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }


    public XTFloating(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        this.paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);

        this.addFloating(context, attrs);
    }

    private void addFloating(Context ctx, AttributeSet attrs) {
        // View groups skip their own onDraw by default, so this flag has to be cleared for drawing
        // to happen.
        this.setWillNotDraw(false);

        // The image view fills the frame, so the circle's diameter is the frame's shorter side.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        FloatImageView imageView = new FloatImageView(ctx);
        this.addView(imageView, layoutParams);
    }


    public class FloatImageView extends ImageView {
        /**
         * Set in onLayout and read by both shader paths and by onDraw; it stays 0 until the first
         * layout.
         */
        private int diameter = 0;
        private int padding = 0;
        private Paint paint = null;

        public FloatImageView(Context ctx) {
            super(ctx, null, 0);

            // Gap in pixels between the view edge and the painted circle; the image area is the
            // diameter minus twice this value.
            this.padding = 4;
            this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            this.setAble();
        }

        /**
         * Keeps the image view from taking focus or handling clicks itself.
         */
        private void setAble() {
            this.setFocusableInTouchMode(false);
            this.setClickable(false);
            this.setFocusable(false);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);

            this.diameter = Math.min(this.getWidth(), this.getHeight());
            // Runs on every layout pass, so each pass sends a new request. A circle no wider than
            // the padding has no image area.
            if (this.diameter > padding * 2) drawShader();
        }

        private void setImage() {
            // With diameter 80 and padding 4, the image area is 72. onLayout asks for it only
            // when the diameter is above 8, so the bitmap size is positive.
            int innerDiameter = diameter - padding * 2;
            Bitmap bitmap = getBitmap(innerDiameter, innerDiameter, getContext().getDrawable(MResource.getIdByName(getContext(), "drawable", "xtsdk_logo")));
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            // Taking the larger ratio makes the shorter side fill the image area. For example, a
            // 100x50 bitmap in a 72 area scales by max(0.72, 1.44) = 1.44 to 144x72, and the
            // circle shows only its leftmost 72 pixels.
            float scale = Math.max(1.0f * innerDiameter / bitmap.getWidth(), 1.0f * innerDiameter / bitmap.getHeight());
            Matrix matrix = new Matrix();
            // The scaled bitmap starts at (padding, padding), where the circle's image area starts.
            matrix.setScale(scale, scale);
            matrix.postTranslate(padding, padding);
            shader.setLocalMatrix(matrix);

            paint.setShader(shader);

            FloatImageView.this.invalidate();
        }

        /**
         * A BitmapDrawable returns its own bitmap at its own size, ignoring width and height.
         * Other drawables are rendered into a new bitmap at their intrinsic size where it is
         * positive, else at the requested size. So a 48x48 intrinsic drawable asked for 72 gives
         * 48x48, and setImage then scales it by 72/48 = 1.5.
         */
        public Bitmap getBitmap(int width, int height, Drawable drawable) {
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            if (drawable.getIntrinsicWidth() > 0) width = drawable.getIntrinsicWidth();
            if (drawable.getIntrinsicHeight() > 0) height = drawable.getIntrinsicHeight();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            drawable.setBounds(0, 0, width, height);
            drawable.draw(new Canvas(bitmap));
            return bitmap;
        }

        private void drawShader() {
            // Two chained requests: first the splash JSON, then the image that its data names.
            OkGo.<String>post(Api.getSplash).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    // A null, unsuccessful or dataless reply falls back to the bundled logo.
                    if(response == null || !response.isSuccessful()){
                        setImage();
                        return;
                    }

                    // A body that Utils.isJson rejects is treated like a parse failure and falls
                    // back to the logo.
                    SplashBaseBean base = Utils.isJson(response.body()) ? GsonUtils.fromJson(response.body(), SplashBaseBean.class) : null;
                    if (base == null || base.getData() == null) {
                        setImage();
                        return;
                    }
                    OkGo.<Bitmap>get(base.getData().getSuspensionImage()).execute(new BitmapCallback() {
                        @Override
                        public void onSuccess(Response<Bitmap> response) {
                            if (response.body() == null) {
                                setImage();
                                return;
                            }
                            // The download is resized to exactly the inner square, so the scale
                            // below comes out as 1; with diameter 80 the bitmap becomes 72x72.
                            int innerDiameter = diameter - padding * 2;
                            Bitmap bitmap = Bitmap.createScaledBitmap(response.body(), innerDiameter, innerDiameter, true);
                            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

                            float scale = Math.max(1.0f * innerDiameter / bitmap.getWidth(), 1.0f * innerDiameter / bitmap.getHeight());
                            Matrix matrix = new Matrix();
                            matrix.setScale(scale, scale);
                            matrix.postTranslate(padding, padding);
                            shader.setLocalMatrix(matrix);

                            paint.setShader(shader);

                            FloatImageView.this.invalidate();
                        }

                        @Override
                        public void onError(Response<Bitmap> response) {
                            setImage();
                        }
                    });
                }

                @Override
                public void onError(Response<String> response) {
                    setImage();
                }
            });
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Alpha is 229 of 255. Until a shader is set, the circle is painted in the paint's
            // plain color.
            if (this.paint != null) this.paint.setAlpha(229); //90%

            // With diameter 80 the centre is 40 and the radius 36, covering the 72-pixel area that
            // starts at the padding offset. For odd diameters, integer division drops the half
            // pixel.
            canvas.drawCircle(diameter / 2, diameter / 2, diameter / 2 - padding, this.paint);
        }
    }
}
