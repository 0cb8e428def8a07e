/*
 * Shows the SDK's modal login dialog through one shared instance. There a user logs in with an
 * account and password, picks a saved account from a drop-down list, or branches to password
 * recovery, three registration dialogs and web pages. The constructor binds views by resource
 * name, fills in the first saved account, makes the bracketed parts of the protocol text
 * clickable, and fetches a logo in two chained requests. Child dialogs open while this one is
 * hidden, and their callbacks either show it again or cancel it. A successful login stores the
 * result and the account, resets the HTTP client's common parameters, cancels the dialog and
 * starts LoginFlowManager.
 */
package com.tordania.xtsdk.ui;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.BitmapCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tordania.xtsdk.bean.SplashBaseBean;
import com.tordania.xtsdk.bean.XtLoginResult;
import com.tordania.xtsdk.http.Api;
import com.tordania.xtsdk.http.MyCallback;
import com.tordania.xtsdk.login.LoginFlowManager;
import com.tordania.xtsdk.utils.AESUtils;
import com.tordania.xtsdk.utils.Contents;
import com.tordania.xtsdk.utils.GsonUtils;
import com.tordania.xtsdk.utils.MResource;
import com.tordania.xtsdk.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class LoginDialog extends BaseDialog implements View.OnClickListener, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Shared dialog handed out by getInstance. Only cancel clears it, so a dialog that is merely
     * hidden or dismissed is returned again with its fields and list state intact.
     */
    private static LoginDialog instance;
    /**
     * One saved login record, as stored and read back through Utils and shown as a row in the
     * drop-down list. The two-argument constructor stamps it with the current time in
     * milliseconds.
     */
    public static class AccountBean {
        public String account;
        public String pwd;
        public long time;
        public AccountBean(String account, String pwd) {
            this(account, pwd, System.currentTimeMillis());
        }
        public AccountBean(String account, String pwd, long time) {
            this.account = account;
            this.pwd = pwd;
            this.time = time;
        }
    }

    /**
     * The listView and adapter stay null until the record list is first opened. Code that reaches
     * them from elsewhere must check for null, as setAccountPwd does.
     */
    ListView listView = null;
    RecordListViewAdapter adapter = null;
    TextView brForgot = null;
    ImageView brRecord = null;
    ImageView ivShowOrHide = null;
    TextView brSubmit = null;
    LinearLayout brRegQuick = null;
    LinearLayout brRegAccount = null;
    LinearLayout brRegPhone = null;
    TextView brProAdult = null;
    TextView brTitle = null;
    EditText brAccount = null;
    EditText brPassword = null;
    ImageView brLogo = null;


    /**
     * The protocol checkbox must be ticked before a login or a quick registration is allowed. Its
     * label also carries the clickable links built by setColorText.
     */
    private CheckBox brProtocol = null;

    public LoginDialog() {
        super();
        // With both flags off, neither an outside touch nor the back key closes the dialog. It
        // only goes away through the hide and cancel calls made by this class.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(MResource.getIdByName(getContext(),"layout","dialog_login_main"));
        brForgot = findViewById(MResource.getIdByName(getContext(), "id", "brForgot"));
        brRecord = findViewById(MResource.getIdByName(getContext(), "id", "brRecord"));
        ivShowOrHide = findViewById(MResource.getIdByName(getContext(), "id", "ivShowOrHide"));
        brSubmit = findViewById(MResource.getIdByName(getContext(), "id", "brSubmit"));
        brRegQuick = findViewById(MResource.getIdByName(getContext(), "id", "brRegQuick"));
        brRegAccount = findViewById(MResource.getIdByName(getContext(), "id", "brRegAccount"));
        brRegPhone = findViewById(MResource.getIdByName(getContext(), "id", "brRegPhone"));
        brProAdult = findViewById(MResource.getIdByName(getContext(), "id", "brProAdult"));
        brAccount = findViewById(MResource.getIdByName(getContext(), "id", "brAccount"));
        brPassword = findViewById(MResource.getIdByName(getContext(), "id", "brPassword"));
        brLogo = findViewById(MResource.getIdByName(getContext(), "id", "brLogo"));
        brTitle = findViewById(MResource.getIdByName(getContext(), "id", "brTitle"));
        brProtocol = findViewById(MResource.getIdByName(getContext(), "id", "brProtocol"));
        setLoginAttributes(Gravity.CENTER);
        brForgot.setOnClickListener(this);
        brRecord.setOnClickListener(this);
        ivShowOrHide.setOnClickListener(this);
        brSubmit.setOnClickListener(this);
        brRegQuick.setOnClickListener(this);
        brRegAccount.setOnClickListener(this);
        brRegPhone.setOnClickListener(this);
        brProAdult.setOnClickListener(this);
        // Prefills the fields with the first entry of the saved account list. On a first run the
        // list is empty and both fields stay blank.
        if(Utils.getAccountList().size() > 0) {
            setAccountPwd(Utils.getAccountList().get(0));
        }
        brTitle.setText(Contents.allSdkTitle);
        setColorText();

        // Fetches the splash settings and then loads the image URL they hold. Nothing happens if
        // the body isn't JSON or has no data section. A failed image request is ignored, so the
        // layout's default logo stays in place.
        OkGo.<String>post(Api.getSplash).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.isSuccessful()){
                    SplashBaseBean bean = Utils.isJson(response.body()) ? GsonUtils.fromJson(response.body(),SplashBaseBean.class) : null;
                    if (bean == null || bean.getData() == null) return;
                    String url = bean.getData().getSuspensionImage();
                    OkGo.<Bitmap>get(url).execute(new BitmapCallback() {
                        @Override
                        public void onSuccess(Response<Bitmap> response) {
                            Bitmap bitmap = response.body();
                            if (bitmap == null) return;
                            brLogo.setImageBitmap(toRoundBitmap(bitmap));
                        }

                        @Override
                        public void onError(Response<Bitmap> response) {
                        }
                    });
                }
            }
        });
    }


    /**
     * Crops the largest centred square from the bitmap and clips it to a circle. A circle is first
     * drawn as a mask, then the image is drawn over it in SRC_IN mode, which keeps pixels only
     * where the mask is opaque. For example, a 200x100 image gives r = 100 and the source square
     * (50, 0, 150, 100).
     */
    public Bitmap toRoundBitmap(Bitmap bitmap) {
        int width= bitmap != null ? bitmap.getWidth() : 0;
        int height= bitmap != null ? bitmap.getHeight() : 0;
        int r;
        if(width>height){
            r=height;
        }else{
            r=width;
        }
        Bitmap backgroundBmp = Bitmap.createBitmap(r,r, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(backgroundBmp);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        RectF rectF=new RectF(0,0,r,r);
        // With corner radii of r/2 the rounded rectangle is a full circle of diameter r.
        canvas.drawRoundRect(rectF,r/2,r/2,paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // the centred square of the image fills the circle
        canvas.drawBitmap(bitmap,new Rect((width-r)/2,(height-r)/2,(width+r)/2,(height+r)/2),rectF, paint);
        return backgroundBmp;
    }

    /**
     * Only reached from list rows, so the adapter exists here. The list is re-read from storage
     * after the delete, so the rows show what was actually stored.
     */
    private void deleteAccount(AccountBean bean) {
        Utils.deleteAccount(bean);
        adapter.setData(Utils.getAccountList());
    }

    public static LoginDialog getInstance() {
        if (instance == null) {
            instance = new LoginDialog();
        }
        return instance;
    }

    /**
     * Checks the account first and then the password. Each empty field shows its own hint, and no
     * request is sent.
     */
    private void login() {
        final String account = brAccount != null ? brAccount.getText().toString() : "";
        final String pwd = brPassword != null ? brPassword.getText().toString() : "";
        if(account.isEmpty()) {
            Utils.showShort(MResource.getIdByName(getContext(),"string","xtsdk_account_hint"));
            return;
        } else if (pwd.isEmpty()){
            Utils.showShort(MResource.getIdByName(getContext(),"string","xtsdk_password_hint"));
            return;
        }
        // The account name is sent AES-encrypted through AESUtils. The password is sent as
        // userTemp exactly as typed.
        OkGo.<String>post(Api.login).params("phoneType", 1)
                .params("userName", AESUtils.encrypt(account))
                .params("userTemp", pwd)
                .execute(new MyCallback() {
                    @Override
                    public void onSuccess(String data) {
                        final XtLoginResult login = GsonUtils.fromJson(data, XtLoginResult.class);
                        // On success the login result and the typed account are both stored. The
                        // stored account is what later fills the record list and the first-entry
                        // prefill.
                        Utils.saveLoginData(login);
                        Utils.saveAccount(new AccountBean(account, pwd));
                        //注册过的标记
                        Utils.saveIsRegistered(LoginDialog.this.getContext(),false);
                        // The old common parameters are cleared before the new ones are added, so
                        // no values from a previous session travel with later requests.
                        OkGo.getInstance().getCommonParams().clear();
                        OkGo.getInstance().addCommonParams(Utils.getHttpParams());
                        // Canceling first also resets the shared instance, so the next getInstance
                        // builds a fresh dialog after the login flow begins.
                        LoginDialog.this.cancel();
                        new LoginFlowManager(LoginDialog.this.getContext(), login).start();
                    }
                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        Utils.showShort(message);
                    }
                });
    }

    /**
     * Fills both fields from the record and closes the drop-down. It saves the record again and
     * then refreshes the adapter if the list has been built. A null bean blanks both fields.
     */
    private void setAccountPwd(AccountBean bean) {
        if(brAccount != null) brAccount.setText(bean != null ? bean.account : "");
        if(brPassword != null) brPassword.setText(bean != null ? bean.pwd : "");
        startRecord(false);
        Utils.saveAccount(bean);
        if(adapter != null) {
            adapter.setData(Utils.getAccountList());
        }
    }

    /**
     * Hides this dialog behind a web page and shows it again when that page is dismissed. The
     * title picks the page: when it equals the fixed label, the ys URL is used, and otherwise the
     * xy URL.
     */
    private void showClick(final String title, String type) {
        this.hide();
        final String url = "隐私政策".equals(title) ? Utils.getInitializerBean().getYsUrl() : Utils.getInitializerBean().getXyUrl();
        new WebViewDialog() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                super.onDismiss(dialog);
                LoginDialog.this.show();
            }
        }.setUrl(url).setWebTitle(title).show();
    }

    /**
     * Opens or closes the saved-account drop-down and keeps brRecord's selected state in step,
     * which onClick uses as the toggle state. The ListView is built once, on first opening. It is
     * placed from the measured position of the account row, so this needs the dialog to be laid
     * out already.
     */
    private void startRecord(boolean visibility) {
        if(brRecord != null) brRecord.setSelected(visibility);
        if(visibility) {
            if(listView == null) {
                View item_account_password = getLayout().getChildAt(0);
                View llAccount = (View) brAccount.getParent();
                // The top offset adds the account row's bottom edge, its height, the container's
                // top padding and 1dp. For example, bottom 120, height 40, padding 10 and 1dp = 3
                // give 173.
                int top = llAccount.getBottom() + llAccount.getHeight() + item_account_password.getPaddingTop() + Utils.dp2px(1);
                listView = new ListView(getContext());
                listView.setBackgroundColor(Color.WHITE);
                listView.setDivider(new ColorDrawable(Color.parseColor("#DDDDDD")));
                listView.setDividerHeight(Utils.dp2px(0.5f));
                adapter = new RecordListViewAdapter();
                listView.setAdapter(adapter);         //ListView画面 添加视图
                // Matches the account row's width. The height of 220 is raw pixels, not dp.
                FrameLayout.LayoutParams lLayoutParams = new FrameLayout.LayoutParams(llAccount.getWidth(), 220);
                lLayoutParams.leftMargin = llAccount.getLeft() + item_account_password.getPaddingLeft();
                lLayoutParams.topMargin = top;
                listView.setLayoutParams(lLayoutParams);
            }
            // The list is detached from any earlier parent before being added again, because a
            // view can have only one parent and addView would throw otherwise.
            if(Utils.isNotEmpty(listView.getParent())) {
                ((ViewGroup) listView.getParent()).removeView(listView);
            }
            getLayout().addView(listView);
            // The rows are reloaded on every opening, so accounts saved since the last opening
            // appear.
            adapter.setData(Utils.getAccountList());
        } else {
            if (listView != null && listView.getParent() != null) {
                ((ViewGroup) listView.getParent()).removeView(listView);
            }
        }
    }

    @Override
    public void cancel() {
        // Clearing the instance after cancel makes getInstance build a new dialog next time.
        super.cancel();
        instance = null;
    }

    @Override
    public void dismiss() {
        super.dismiss();

    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void onClick(View v) {
        // Each branch compares the clicked id with an id looked up by name, so the resource names
        // here must match those used in the constructor.
        if(v.getId() == MResource.getIdByName(getContext(),"id","brProAdult")) {
            hide();
            new WebViewDialog() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    super.onDismiss(dialog);
                    LoginDialog.this.show();
                }
            }.setUrl(Utils.getInitializerBean() != null ? Utils.getInitializerBean().getFcmUrl() : null).setWebTitle("防沉迷自律公约").show();
        }else if(v.getId() == MResource.getIdByName(getContext(),"id","brForgot")) {
            // The recovery dialog is shown before this one hides. Canceling it brings the login
            // back, and a successful reset clears the now-outdated password.
            new ForgetDialog(){
                @Override
                public void onCancel(DialogInterface dialog) {
                    super.onCancel(dialog);
                    LoginDialog.this.show();
                }

                @Override
                public void onForgetSuccess() {
                    super.onForgetSuccess();
                    LoginDialog.this.brPassword.setText("");
                }
            }.show();
            LoginDialog.this.hide();
        }else if(v.getId() == MResource.getIdByName(getContext(),"id","brRecord")) {//显示登录账号记录
            // Clearing focus first means the drop-down isn't fighting an active cursor in the
            // account field. The toggle reads brRecord's selected state, which startRecord keeps
            // current.
            brAccount.clearFocus();
            startRecord(!brRecord.isSelected());
        } else if(v.getId() == MResource.getIdByName(getContext(),"id","ivShowOrHide")) {
            // Selected means the password is shown as plain text. Unselected restores the masked
            // dots.
            ivShowOrHide.setSelected(!ivShowOrHide.isSelected());
            if(ivShowOrHide.isSelected()) {
                brPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                brPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        } else if (v.getId() == MResource.getIdByName(getContext(), "id", "brSubmit")) {
            // Login is blocked until the protocol checkbox is ticked. The same check guards quick
            // registration, but the account and phone registration branches don't make it.
            if (!brProtocol.isChecked()) {
                Utils.showShort(MResource.getIdByName(getContext(),"string","xtsdk_protocol_notify"));
                return;
            }
            login();
        } else if(v.getId() == MResource.getIdByName(getContext(),"id","brRegQuick")) {
            if (!brProtocol.isChecked()) {
                Utils.showShort(MResource.getIdByName(getContext(),"string","xtsdk_protocol_notify"));
                return;
            }
            new QuickRegDialog(){
                @Override
                public void onCancel(DialogInterface dialog) {
                    super.onCancel(dialog);
                    // isRegistered is read from the registration dialog. When it is set, the login
                    // dialog is closed for good instead of coming back.
                    if (isRegistered){
                        LoginDialog.this.cancel();
                    }else {
                        LoginDialog.this.show();
                    }

                }

                @Override
                public void registerSuccess() {
                    super.registerSuccess();
                    LoginDialog.this.cancel();
                }
            }.show();
            LoginDialog.this.hide();
        }else if(v.getId() == MResource.getIdByName(getContext(),"id","brRegAccount")) {
            new AccountRegisterDialog(){
                @Override
                public void onCancel(DialogInterface dialog) {
                    super.onCancel(dialog);
                    if (isRegistered){
                        LoginDialog.this.cancel();
                    }else {
                        LoginDialog.this.show();
                    }
                }

                @Override
                public void registerSuccess() {
                    super.registerSuccess();
                    LoginDialog.this.cancel();
                }
            }.show();
            LoginDialog.this.hide();
        }else if(v.getId() == MResource.getIdByName(getContext(),"id","brRegPhone")) {
            new PhoneRegisterDialog(){
                @Override
                public void onCancel(DialogInterface dialog) {
                    super.onCancel(dialog);
                    if (isRegistered){
                        LoginDialog.this.cancel();
                    }else {
                        LoginDialog.this.show();
                    }

                }

                @Override
                public void registerSuccess() {
                    super.registerSuccess();
                    LoginDialog.this.cancel();
                }
            }.show();
            LoginDialog.this.hide();
        }
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus) startRecord(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The dialog itself can't be canceled, so the back key only closes the drop-down and then
        // passes on to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            startRecord(false);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A dialog's onTouchEvent only gets touches that no child view handled, so a tap on empty
        // space closes the drop-down.
        startRecord(false);
        return super.onTouchEvent(event);
    }

    /**
     * A link in the protocol text. Its text becomes the title of the web page, and that text also
     * selects the URL in showClick.
     */
    class ColorClickSpan extends ClickableSpan {
        private final String text;
        private final String tag;

        ColorClickSpan(String text, String tag) {
            this.text = text;
            this.tag = tag;
        }

        @Override
        public void onClick(View widget) {
            // Drops the checkbox's queued input events, so tapping a link opens the page without
            // also toggling the box.
            widget.cancelPendingInputEvents();
            showClick(text, tag);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            ds.setAntiAlias(true);
        }
    }

    /**
     * Styles the protocol checkbox label. The method returns early unless the text contains a 《 or
     * a 》.
     */
    protected void setColorText() {
        String protocol = Utils.getString(MResource.getIdByName(getContext(),"string","xtsdk_reg_protocol"));
        if(!(protocol.contains("《") || protocol.contains("》"))) return;
        int color = getContext().getResources().getColor(MResource.getIdByName(getContext(),"color","xtsdk_theme"));
        SpannableString spannable = new SpannableString(protocol);
        int iconSize = Utils.dp2px(12);
        int start = protocol.indexOf("《");
        int end = protocol.indexOf("》", start) + 1;
        // The tags are handed to the first two links in order. Any later link gets an empty tag.
        Iterator<String> tags = Arrays.asList("", "").iterator();
        // every 《...》 pair becomes a colored, clickable span
        while (start >= 0 && end > start) {
            String text = protocol.substring(start + 1, end - 1);
            spannable.setSpan(new ColorClickSpan(text, tags.hasNext() ? tags.next() : ""), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //设置点击事件
            spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置颜色
            start = protocol.indexOf("《", start + 1);
            // When no further 《 is found, start is -1 and the loop condition stops before end is
            // used.
            end = protocol.indexOf("》", start) + 1;
        }
        // LinkMovementMethod is needed for the ClickableSpans to receive taps. The transparent
        // highlight hides the tap flash.
        brProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        brProtocol.setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明
        brProtocol.setText(spannable);
        Drawable[] ds = brProtocol.getCompoundDrawablesRelative();
        // setCompoundDrawables doesn't measure its drawables, so each one is given 12dp bounds
        // first. Empty slots stay null.
        for (Drawable d : ds) {
            if(Utils.isNotEmpty(d)) {
                d.setBounds(0, 0, iconSize, iconSize);
            }
        }
        brProtocol.setCompoundDrawables(ds[0], ds[1], ds[2], ds[3]);
    }

    /**
     * Backs the saved-account drop-down. Each row shows an account name, which refills the fields
     * when tapped, and a delete control that removes that record.
     */
    public class RecordListViewAdapter extends BaseAdapter {
        private List<AccountBean> list = new ArrayList<>();
        @Override
        public int getCount() {
            return this.list.size();
        }

        @Override
        public Object getItem(int position) {
            return this.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null) {
                // Rows are inflated only when no recycled view is offered. A reused row keeps its
                // views and gets fresh text and listeners below.
                convertView = LayoutInflater.from(parent.getContext()).inflate(MResource.getIdByName(getContext(),"layout","xtsdk_item_account"), parent, false);
            }
            final AccountBean bean = (AccountBean) getItem(position);
            // This looks up the row's own brAccount view inside the inflated item, not the
            // dialog's account field of the same name.
            final TextView tvItem = convertView.findViewById(MResource.getIdByName(getContext(), "id", "brAccount"));
            tvItem.setText(bean.account);

            // A new listener is made for each bind, so a recycled row always acts on the bean now
            // at this position.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(v.getId() == MResource.getIdByName(getContext(), "id", "brAccount")) {
                        setAccountPwd(bean);
                    }else if(v.getId() == MResource.getIdByName(getContext(), "id", "brDelete")) {
                        deleteAccount(bean);
                    }
                }
            };
            Utils.setClickListener(convertView.findViewById(MResource.getIdByName(getContext(), "id", "brAccount")), clickListener);
            Utils.setClickListener(convertView.findViewById(MResource.getIdByName(getContext(), "id", "brDelete")), clickListener);
            return convertView;
        }

        /**
         * Copies the given records into the adapter's own list, so later changes to the caller's
         * list don't reach the rows until setData is called again.
         */
        public void setData(List<AccountBean> list) {
            this.list.clear();
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public void show() {
        super.show();
    }
}
