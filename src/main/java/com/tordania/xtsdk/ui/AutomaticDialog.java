/*
 * Shows a top-anchored banner with the saved account and signs in automatically after three
 * seconds. The constructor posts a delayed runnable on a main-thread handler; it dismisses the
 * banner and starts LoginFlowManager with the stored login data. A click on brSwitch first removes
 * that runnable, clears the stored login data and opens LoginDialog instead. Meanwhile a splash
 * request is made, and if it returns usable data its suspension image is fetched and shown in
 * brLogo as a circle.
 */
package com.tordania.xtsdk.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.BitmapCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tordania.xtsdk.bean.SplashBaseBean;
import com.tordania.xtsdk.http.Api;
import com.tordania.xtsdk.login.LoginFlowManager;
import com.tordania.xtsdk.utils.GsonUtils;
import com.tordania.xtsdk.utils.MResource;
import com.tordania.xtsdk.utils.Utils;

import java.util.Objects;

public class AutomaticDialog extends BaseDialog implements View.OnClickListener {
    TextView brSwitch = null;
    TextView brAccount = null;
    ImageView brLogo = null;

    /**
     * Shared by the delayed post in the constructor and by removeCallbacks in onClick. The main
     * looper makes the runnable run on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
            new LoginFlowManager(getContext(), Utils.getLoginData()).start();
        }
    };

    public AutomaticDialog() {
        super();
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(MResource.getIdByName(getContext(), "layout", "dialog_automatic"));
        setAutoAttributes();
        brSwitch = findViewById(MResource.getIdByName(getContext(), "id", "brSwitch"));
        brAccount = findViewById(MResource.getIdByName(getContext(), "id", "brAccount"));
        brLogo = findViewById(MResource.getIdByName(getContext(), "id", "brLogo"));
        brSwitch.setOnClickListener(this);
        // Assumes stored login data with user data is present when the dialog is built.
        brAccount.setText(Utils.getLoginData().getUserData().getAccount().toString());
        OkGo.<String>post(Api.getSplash).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.isSuccessful()) {
                    // A body that is not JSON, or a response without data, leaves the logo as the
                    // layout set it.
                    SplashBaseBean splashBean = Utils.isJson(response.body()) ? GsonUtils.fromJson(response.body(), SplashBaseBean.class) : null;
                    if (splashBean == null || splashBean.getData() == null) return;
                    OkGo.<Bitmap>get(splashBean.getData().getSuspensionImage()).execute(new BitmapCallback() {
                        @Override
                        public void onSuccess(Response<Bitmap> response) {
                            // A null image is skipped, and image errors are ignored.
                            if (response.body() != null) brLogo.setImageBitmap(toRoundBitmap(response.body()));
                        }

                        @Override
                        public void onError(Response<Bitmap> response) {
                        }
                    });
                }
            }
        });
        handler.postDelayed(runnable, 3000);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == brSwitch) {
            // The pending auto-login is removed first so it cannot start a login flow after the
            // user chose to switch accounts.
            handler.removeCallbacks(runnable);
            dismiss();
            Utils.saveLoginData(null);
            new LoginDialog().show();
        }
    }

    /**
     * Like setLoginAttributes(), but anchors the window to the top and pads the decor view 50
     * pixels from the top.
     */
    void setAutoAttributes() {
        Window window = Objects.requireNonNull(getWindow());
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.windowAnimations = MResource.getIdByName(getContext(), "style", "xtsdk_bottom_in_out");
        window.getDecorView().setPadding(0, 50, 0, 0);
        attributes.width = getWidth();
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.TOP;
        window.setAttributes(attributes);
    }

    /**
     * Crops the centred square of the bitmap into a circle. For a 200x100 image roundPx is 100,
     * the source square is (50, 0, 150, 100) and the radius is 50.
     */
    public Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap != null ? bitmap.getWidth() : 0;
        int height = bitmap != null ? bitmap.getHeight() : 0;
        // side of the square the image is clipped into
        int roundPx = width > height ? height : width;

        Bitmap output = Bitmap.createBitmap(roundPx, roundPx, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        final RectF rectF = new RectF(0, 0, roundPx, roundPx);
        // Integer division, so an odd side such as 101 gives a radius of 50.
        float radius = roundPx / 2;

        canvas.drawRoundRect(rectF, radius, radius, paint);

        // SRC_IN keeps the image only where the circle just drawn is opaque, which leaves the
        // corners transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // the centred square of the image fills the circle
        Rect square = new Rect((width - roundPx) / 2, (height - roundPx) / 2, (width + roundPx) / 2, (height + roundPx) / 2);
        canvas.drawBitmap(bitmap, square, rectF, paint);
        return output;
    }
}
