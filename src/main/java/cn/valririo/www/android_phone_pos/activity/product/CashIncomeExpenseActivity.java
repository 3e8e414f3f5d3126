/*
 * Records a cash income or expense entry. The user chooses income or expense, types an amount on
 * an embedded checkout keyboard, and picks an item, payment method, receipt print count, date,
 * remark and up to five photos. Keyboard OK presses walk through those fields via currentStep, and
 * every change to a watched text field re-runs updateCommitState to enable or disable submit. On
 * submit, photos are compressed and uploaded on a background thread, then submitRecord posts the
 * record over HTTP. onHttpRespond, reached through the event bus, prints receipts and stores the
 * record locally.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.comm.CheckoutKeyboardFragment;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.PopTimePickerActivity;
import cn.valririo.www.android_phone_pos.activity.comm.ProductImageService;
import cn.valririo.www.android_phone_pos.activity.setting.photopicker.activity.PhotoPickerActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.PrintEntry;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.FileUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.CashIncomeExpenseRecord;
import cn.valririo.www.vo.DiscardProductImage;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkSyncIncomeExpenseStyle;

import app.navigation.ActivityNavigator;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.settings.CompressMode;

import me.grantland.widget.AutofitTextView;

import app.data.SessionState;

import app.data.CurrencySymbols;

import app.data.SettingsLoader;

import photo.PhotoItem;

import top.zibin.luban.Luban;

import app.db.CashIncomeExpenseRecordDao;
import db.IncomeExpenseStyleDao;

import api2.ApiConfig;
import api2.ApiRequest;

import app.navigation.ResourceUtil;

import com.squareup.otto.Subscribe;

import app.data.AppState;

import logging.Logger;

/**
 * The bound fields are not private, because the generated binder assigns and clears them directly.
 */
public class CashIncomeExpenseActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_tv)
    TextView rightTv;
    @Bind(R.id.right_iv)
    ImageView rightIv;
    @Bind(R.id.right_tv2)
    TextView rightTv2;
    @Bind(R.id.expense_tv)
    TextView expenseTv;
    @Bind(R.id.expense_indicator)
    View expenseIndicator;
    @Bind(R.id.income_tv)
    TextView incomeTv;
    @Bind(R.id.income_indicator)
    View incomeIndicator;
    @Bind(R.id.money_ll)
    View moneyLl;
    @Bind(R.id.money_tv)
    TextView moneyTv;
    @Bind(R.id.project_ll)
    View projectLL;
    @Bind(R.id.project_tv)
    TextView projectTv;
    @Bind(R.id.project_arrow)
    ImageView projectArrow;
    @Bind(R.id.print_ll)
    View printLL;
    @Bind(R.id.print_tv)
    TextView printTv;
    @Bind(R.id.remark_tv)
    EditText remarkTv;
    @Bind(R.id.keyboard_fl)
    FrameLayout keyboardFl;
    @Bind(R.id.payment_ll)
    View paymentLl;
    @Bind(R.id.payment_tv)
    TextView paymentTv;
    @Bind(R.id.date_ll)
    LinearLayout dateLl;
    @Bind(R.id.date_tv)
    TextView dateTv;
    @Bind(R.id.photos_ll)
    LinearLayout photosLl;
    @Bind(R.id.photo_view_ll)
    LinearLayout photoViewLl;
    @Bind(R.id.commit_btn)
    Button commitBtn;
    @Bind(R.id.money_title)
    TextView moneyTitle;
    @Bind(R.id.project_title)
    TextView projectTitle;
    @Bind(R.id.date_title)
    TextView dateTitle;
    @Bind(R.id.remark_title)
    TextView remarkTitle;
    @Bind(R.id.unit_tv)
    TextView unitTv;
    @Bind(R.id.commit)
    Button commit;

    /**
     * Record date and time as text. Its first ten characters are the date handed to the picker,
     * and the picker's result is rejoined with timePart.
     */
    private String datetime;
    /**
     * Characters from index 11 onward of the creation-time datetime. They are kept so that a newly
     * picked date keeps the original time of day.
     */
    private String timePart;
    /**
     * Set by initStoreMode. It decides whether the selected pay method's code is sent with the
     * record and whether its name is printed on receipts.
     */
    private boolean isStoreMode;

    private CheckoutKeyboardFragment checkoutKeyboardFragment;
    /**
     * Two built-in methods followed by the session's methods. Positions match paymentNames one to
     * one.
     */
    private List<SdkCustomerPayMethod> payMethods = new ArrayList<>();
    /**
     * Index into both payMethods and paymentNames, set from the pay-method choice prompt.
     */
    private int selectedPayIndex = 0;
    private String[] paymentNames;
    /**
     * Choices shown in the print-count prompt. printIndex points into this array.
     */
    private String[] printCounts;
    private int printIndex = 0;
    private LoadingDialog loadingDialog;
    /**
     * Step codes read by advanceStep. Each field's click handler stores the step that the next OK
     * press should open.
     */
    private final int stepProject = 0;
    private final int stepPayOrPrint = 1;
    private final int stepDate = 2;
    private final int stepMoney = 3;
    private final int stepPrint = 4;
    private final int stepRemark = 5;
    // Next field to open when the keyboard's OK key is pressed
    private int currentStep = stepProject;
    /**
     * True for expense. It decides the sign of amount, the row titles and which printIndexes slot
     * is used.
     */
    private boolean isExpense = true;
    /**
     * Signed amount from the last submit, negative for expenses. onHttpRespond reuses it for
     * receipts, the local record and the cashier total.
     */
    private BigDecimal amount;
    /**
     * Receipt copies, computed in submitRecord from printIndex and consumed in onHttpRespond.
     */
    private int printCopies = 0;
    private String remark = "";
    /**
     * Item text and record time are captured in submitRecord so that the receipts printed on
     * success match what was submitted.
     */
    private String styleContent = "";
    private String recordTime;
    /**
     * Print-count index remembered per type: slot 0 for expense, slot 1 for income. Switching type
     * restores that type's choice.
     */
    private int[] printIndexes = new int[]{0, 0};
    /**
     * Selected photos. The picker's MAX_COUNT and the add tile in refreshPhotos both stop at five.
     */
    private ArrayList<PhotoItem> photos = new ArrayList<>();
    /**
     * Item chosen in the selector. Null means none, which sends typeUid 0.
     */
    private SdkSyncIncomeExpenseStyle selectedStyle;
    private List<SdkSyncIncomeExpenseStyle> incomeExpenseStyles;

    /**
     * Order matters here. printCounts and datetime are loaded before refreshPrintText and
     * refreshDate read them. initStoreMode fills paymentNames before indexing it. The text
     * watchers are attached before those texts are set, so the fields get styled and the submit
     * state is re-checked.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_income_expense);
        ButterKnife.bind(this);
        initView();

        titleTv.setText(R.string.cash_income_expense);
        moneyTv.setSelected(true);
        rightTv.setVisibility(View.GONE);
        rightIv.setVisibility(View.VISIBLE);
        rightTv2.setVisibility(View.VISIBLE);
        rightTv2.setText(R.string.wait_check);
        unitTv.setText(CurrencySymbols.symbol);

        checkoutKeyboardFragment = CheckoutKeyboardFragment.newInstance(getString(R.string.next));
        getSupportFragmentManager().beginTransaction().add(R.id.keyboard_fl, checkoutKeyboardFragment, checkoutKeyboardFragment.getClass().getName()).commit();

        selectType(true);
        // Only enabled item styles are loaded. If there are none, the item row shows a placeholder
        // and its arrow is hidden.
        incomeExpenseStyles = IncomeExpenseStyleDao.getInstance().query("enable=?", new String[]{"1"});
        if (incomeExpenseStyles.size() == 0) {
            projectTv.setText(R.string.cash_income_expense_none);
            projectArrow.setVisibility(View.GONE);
        }
        printCounts = getResources().getStringArray(R.array.print_receipt_counts);
        datetime = DateUtil.getCurrentDatetime();
        // timePart is everything after the first eleven characters, that is, after the
        // ten-character date the picker receives plus one separator.
        timePart = datetime.substring(11);
        addTextWatchers();
        initStoreMode();
        refreshTitles();
        refreshPrintText();
        refreshDate();
        refreshPhotos();
        bindClickListeners();
        // The second submit button is marked selected and activated, so its click handler always
        // runs and decides between submitting and explaining what is missing.
        commit.setSelected(true);
        commit.setActivated(true);
    }

    @Override
    public void onTitleRightClick(View v) {
        super.onTitleRightClick(v);
    }

    /**
     * Every interactive row routes to onClick. Both header views open the record list.
     */
    private void bindClickListeners() {
        expenseTv.setOnClickListener(this);
        incomeTv.setOnClickListener(this);
        moneyLl.setOnClickListener(this);
        printLL.setOnClickListener(this);
        projectLL.setOnClickListener(this);
        remarkTv.setOnClickListener(this);
        paymentLl.setOnClickListener(this);
        dateLl.setOnClickListener(this);
        commitBtn.setOnClickListener(this);
        commit.setOnClickListener(this);
        rightIv.setOnClickListener(this);
        rightTv2.setOnClickListener(this);
    }

    /**
     * Switches to store mode, loads the pay methods and shows the payment row with the method at
     * index 0 preselected.
     */
    private void initStoreMode() {
        isStoreMode = true;
        loadPayMethods();
        titleTv.setText(ResourceUtil.getString(R.string.store_income_expense));
        paymentLl.setVisibility(View.VISIBLE);
        paymentTv.setText(paymentNames[selectedPayIndex]);
    }

    /**
     * Builds payMethods as cash (code 1) and bank card (code 3), followed by
     * SessionState.payMethods. It then fills paymentNames in the same order, so a position chosen
     * in the prompt maps to the same method in both arrays.
     */
    private void loadPayMethods() {
        List<SdkCustomerPayMethod> customPayMethods = new ArrayList<>();

        SdkCustomerPayMethod cashMethod = new SdkCustomerPayMethod();
        cashMethod.setName(getString(R.string.cash));
        cashMethod.setDisplayNameId(R.string.pay_type_cash);
        cashMethod.setApiName(getString(R.string.cash));
        cashMethod.setCode(1);
        cashMethod.setEnable(1);
        cashMethod.setUseForRecharge(1);
        cashMethod.setShowInClient(1);
        customPayMethods.add(cashMethod);

        SdkCustomerPayMethod cardMethod = new SdkCustomerPayMethod();
        cardMethod.setName(getString(R.string.bank_card));
        cardMethod.setDisplayNameId(R.string.pay_type_uion);
        cardMethod.setApiName(getString(R.string.bank_card));
        cardMethod.setCode(3);
        cardMethod.setEnable(1);
        cardMethod.setUseForRecharge(1);
        cardMethod.setShowInClient(1);
        customPayMethods.add(cardMethod);

        List<SdkCustomerPayMethod> systemPayMethods = SessionState.payMethods;
        payMethods.addAll(customPayMethods);
        payMethods.addAll(systemPayMethods);

        paymentNames = new String[payMethods.size()];
        for (int i = 0; i < payMethods.size(); i = (byte) (i + 1)) {
            SdkCustomerPayMethod payMethod = payMethods.get(i);
            paymentNames[i] = payMethod.getName();
        }
    }

    /**
     * Shows only the date part of datetime, formatted with slashes. The time part stays in
     * datetime and is still sent.
     */
    private void refreshDate() {
        String displayDate = DateUtil.formatDatetime(datetime, "yyyy/MM/dd");
        dateTv.setText(displayDate);
    }

    /**
     * Swaps the four row titles between expense and income wording. It reads isExpense, so callers
     * must set that first.
     */
    private void refreshTitles() {
        if (isExpense) {
            moneyTitle.setText(getResources().getString(R.string.expenditure_amount));
            projectTitle.setText(getResources().getString(R.string.expenditure_items));
            dateTitle.setText(getResources().getString(R.string.expenditure_date));
            remarkTitle.setText(getResources().getString(R.string.expenditure_remark));
        } else {
            moneyTitle.setText(getResources().getString(R.string.income_amount));
            projectTitle.setText(getResources().getString(R.string.income_items));
            dateTitle.setText(getResources().getString(R.string.income_date));
            remarkTitle.setText(getResources().getString(R.string.income_remark));
        }
    }

    /**
     * Restores the print count remembered for the current type. For example, after choosing index
     * 2 for expense, switching to income (still 0) sets printIndex to 0, and switching back
     * returns it to 2.
     */
    private void refreshPrintText() {
        printIndex = printIndexes[isExpense ? 0 : 1];
        printTv.setText(printCounts[printIndex]);
    }

    /**
     * Watches the fields that the submit check reads, plus print and date for bold styling.
     */
    private void addTextWatchers() {
        moneyTv.addTextChangedListener(new TypefaceWatcher(moneyTv));
        projectTv.addTextChangedListener(new TypefaceWatcher(projectTv));
        printTv.addTextChangedListener(new TypefaceWatcher(printTv));
        paymentTv.addTextChangedListener(new TypefaceWatcher(paymentTv));
        dateTv.addTextChangedListener(new TypefaceWatcher(dateTv));
    }

    /**
     * Only changes the tab highlight and indicator. isExpense is set separately by the caller.
     */
    private void selectType(boolean isExpenseSelected) {
        if (isExpenseSelected) {
            expenseTv.setActivated(true);
            expenseIndicator.setVisibility(View.VISIBLE);
            incomeTv.setActivated(false);
            incomeIndicator.setVisibility(View.GONE);
        } else {
            expenseTv.setActivated(false);
            expenseIndicator.setVisibility(View.GONE);
            incomeTv.setActivated(true);
            incomeIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Any click clears the money field's selected state, so later digits are appended instead
        // of replacing the amount. The money row sets it again.
        moneyTv.setSelected(false);
        switch (v.getId()) {
            case R.id.commit_btn:
                // Submits only if updateCommitState last marked the button both selected and
                // activated.
                if (commitBtn.isSelected() && commitBtn.isActivated()) {
                    uploadPhotosAndSubmit();
                }
                break;
            case R.id.commit:
                if (commitBtn.isSelected() && commitBtn.isActivated()) {
                    uploadPhotosAndSubmit();
                } else {
                    // When submit is not yet possible, the second button explains why. A missing
                    // required photo is reported first; otherwise a generic missing-information
                    // message is shown.
                    if (SettingsLoader.requirePhoto && ListUtil.isEmpty(photos)) {
                        showMessage(R.string.complete_required_photo);
                    } else {
                        showMessage(R.string.complete_required_information);
                    }
                }
                break;
            // Switching type resets the titles and restores that type's print count. Amount, item
            // and photos are kept.
            case R.id.expense_tv:
                selectType(true);
                isExpense = true;
                refreshTitles();
                refreshPrintText();
                break;
            case R.id.income_tv:
                selectType(false);
                isExpense = false;
                refreshTitles();
                refreshPrintText();
                break;
            // Re-selects the amount so the next key replaces it, and makes the next OK open the
            // item selector.
            case R.id.money_ll:
                currentStep = stepProject;
                moneyTv.setSelected(true);
                break;
            case R.id.print_ll:
                currentStep = stepDate;
                // The result of this prompt is matched in onActivityResult by its title string.
                ActivityNavigator.showChoicePromptNoCancel(this, getString(R.string.print_receipts), printCounts, printIndex);
                break;
            case R.id.payment_ll:
                currentStep = stepPrint;
                ActivityNavigator.showChoicePromptNoCancel(this, getString(R.string.pin_print_pay_type), paymentNames, selectedPayIndex);
                break;
            case R.id.project_ll:
                currentStep = stepPayOrPrint;
                // Opens the item selector with the current style preselected. The chosen style
                // comes back as the selectedStyle extra.
                ActivityNavigator.openCashIncomeExpenseSelector(this, selectedStyle, isExpense ? getResources().getString(R.string.expenditure_items_choose) : getResources().getString(R.string.income_items_choose));
                break;
            case R.id.remark_tv:
                currentStep = stepMoney;
                break;
            case R.id.date_ll:
                currentStep = stepRemark;
                Intent dateIntent = new Intent(this, PopTimePickerActivity.class);
                dateIntent.putExtra("title", isExpense ? getResources().getString(R.string.expenditure_date) : getResources().getString(R.string.income_date));
                // The picker receives only the first ten characters of datetime, plus an upper
                // bound for selectable dates.
                dateIntent.putExtra("defaultStartDatetime", datetime.substring(0, 10));
                dateIntent.putExtra("maxDate", "2050-01-01");
                ActivityNavigator.launchIntentRequest353(this, dateIntent);
                break;
            case R.id.right_iv:
            case R.id.right_tv2:
                startActivity(new Intent(this, CashIncomeRecordActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Drops the photo, rebuilds the strip and re-checks submit, since a required photo may now be
     * missing.
     */
    private void removePhoto(PhotoItem photo, View view) {
        photos.remove(photo);
        refreshPhotos();
        updateCommitState();
    }

    /**
     * Rebuilds the strip from photos: one thumbnail with a close button per photo, then an add
     * tile, but only while fewer than five photos are chosen.
     */
    private void refreshPhotos() {
        photoViewLl.removeAllViews();

        for (PhotoItem photo : photos) {
            View photoView = View.inflate(this, R.layout.view_upload_photo, null);
            ImageView imageView = photoView.findViewById(R.id.photo_iv);
            loadImage(imageView, photo.getPath());

            photoView.findViewById(R.id.close_fv).setOnClickListener(view -> removePhoto(photo, view));
            photoViewLl.addView(photoView);
        }

        if (photos.size() < 5) {
            View addView = View.inflate(this, R.layout.view_upload_photo_add, null);
            View addImageView = addView.findViewById(R.id.add_fv);
            TextView countTextView = addView.findViewById(R.id.count_tv);

            // With 3 photos the tile reads "3/5". With none it shows the add-image prompt.
            if (photos.size() > 0) {
                countTextView.setText(photos.size() + "/5");
            } else {
                countTextView.setText(R.string.product_add_image);
            }

            addImageView.setOnClickListener(this::onAddPhotoClick);
            photoViewLl.addView(addView);
        }
    }

    /**
     * Makes a watched field bold when it has text and normal when it is empty. Every change also
     * re-evaluates whether submit is allowed.
     */
    class TypefaceWatcher implements TextWatcher {
        private TextView textView;

        public TypefaceWatcher(final TextView textView) {
            this.textView = textView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
                textView.setTypeface(null, Typeface.NORMAL);
            } else {
                textView.setTypeface(null, Typeface.BOLD);
            }

            updateCommitState();
        }
    }

    /**
     * Allows submit when the amount and item texts are present. On the listed device modes the
     * payment text is also required, and when SettingsLoader.requirePhoto is set at least one
     * photo is required. Both flags are set because both click handlers test both.
     */
    private void updateCommitState() {
        boolean canSubmit = !TextUtils.isEmpty(moneyTv.getText().toString());
        canSubmit = canSubmit && !TextUtils.isEmpty(projectTv.getText().toString());
        if (DeviceUtil.isWeightScale() || DeviceUtil.isOnlineMode() || DeviceUtil.isBluetooth() || DeviceUtil.isElectronic() || DeviceUtil.isUsb()) {
            canSubmit = canSubmit && !TextUtils.isEmpty(paymentTv.getText().toString());
        }
        if (SettingsLoader.requirePhoto) {
            canSubmit = canSubmit && ListUtil.isNotEmpty(photos);
        }
        commitBtn.setSelected(canSubmit);
        commitBtn.setActivated(canSubmit);
    }

    private void loadImage(ImageView imageView, String path) {
        if (!TextUtils.isEmpty(path)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Sample size 4 decodes the image at a quarter of its width and height, one sixteenth
            // of the pixels, which keeps thumbnails small. An empty path leaves the view
            // unchanged.
            options.inSampleSize = 4;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Wraps each photo that has a path as a DiscardProductImage, tagged with cash-expense or
     * cash-income text. With no images the record is submitted at once. Otherwise compression and
     * upload run on a new thread, and control returns to the UI thread either for submitRecord or
     * for an error message.
     */
    private void uploadPhotosAndSubmit() {
        List<DiscardProductImage> productImages = new ArrayList<>();

        for (PhotoItem photo : photos) {
            String photoUrl = photo.getPath();
            if (!TextUtils.isEmpty(photoUrl)) {
                String remark = isExpense ? getResources().getString(R.string.cash_expense) : getResources().getString(R.string.cash_income);
                DiscardProductImage productImage = new DiscardProductImage(photoUrl, remark);
                productImages.add(productImage);
            }
        }

        if (ListUtil.isEmpty(productImages)) {
            submitRecord(productImages);
        } else {
            showLoading();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        List<DiscardProductImage> newProductImages = new ArrayList<>();

                        if (productImages.size() > 0) {
                            List<String> filePathList = new ArrayList<>();
                            for (DiscardProductImage productImage : productImages) {
                                filePathList.add(productImage.getImageUrl());
                            }

                            // Luban compresses the listed files into CompressMode.compressTarget,
                            // leaving files under its ignoreBy(100) threshold as they are. get()
                            // runs synchronously, which is why this work happens off the UI
                            // thread.
                            List<File> files = Luban.with(CashIncomeExpenseActivity.this).load(filePathList).ignoreBy(100).setTargetDir(CompressMode.compressTarget).get();
                            for (int i = 0; i < files.size(); i++) {
                                File file = files.get(i);
                                // Each upload gets a fresh key under the logged-in user's id. The
                                // key, not the local path, is what submitRecord sends.
                                String key = "productImages/" + SessionState.account.getUserId() + "/" + NumberUtil2.uniqueId() + ".jpg";
                                // Waits up to 30 seconds per file. A timeout or failure throws
                                // into the catch below and abandons the whole submit.
                                ApiRespondData respondData = (ApiRespondData) ProductImageService.upload(key, file.getAbsolutePath()).get(30000L, TimeUnit.MILLISECONDS);
                                // An unsuccessful response skips that image, so the record can
                                // carry fewer images than were picked. The remark is matched by
                                // position i in productImages.
                                if (respondData.isSuccess()) {
                                    DiscardProductImage newProductImage = new DiscardProductImage(key, productImages.get(i).getRemark());
                                    newProductImages.add(newProductImage);
                                    Logger.info("!!!" + GsonUtil.getGson().toJson(newProductImage));
                                }
                            }
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The record is sent first, then the temporary files are cleared.
                                submitRecord(newProductImages);
                                FileUtil.cleanTempFiles();
                            }
                        });
                    } catch (Exception e) {
                        // Any exception, including a timeout, stops submission, closes the loading
                        // state and reports a network error on the UI thread.
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                showMessage(R.string.net_error_warning);
                            }
                        });
                    }
                }
            }).start();
        }
    }

    private void submitRecord(List<DiscardProductImage> productImages) {
        // Runs first so that the upload's loading indicator is closed even when validation below
        // stops early.
        dismissLoading();

        amount = NumberUtil2.parseDecimal(moneyTv.getText().toString());
        // An amount that parses to null or to zero stops here. For example, "0.00" compares equal
        // to zero.
        if (amount == null || amount.compareTo(BigDecimal.ZERO) == 0) {
            showMessage(R.string.input_cash);
            return;
        }

        // Expenses are sent as negative values: 12.50 becomes -12.50.
        if (isExpense) {
            amount = BigDecimal.ZERO.subtract(amount);
        }

        // Without a logged-in cashier, nothing is sent and no message is shown.
        SdkCashier loginCashier = SessionState.cashierData.getLoginCashier();
        if (loginCashier == null) {
            return;
        }

        long typeUid = 0;

        if (selectedStyle != null) {
            typeUid = selectedStyle.getUid();
            styleContent = selectedStyle.getContent();
        }

        remark = remarkTv.getText().toString();
        // Print index 4 means five copies. Any other index is the copy count itself, so index 2
        // gives 2 copies.
        if (printIndex == 4) {
            printCopies = 5;
        } else {
            printCopies = printIndex;
        }
        // recordTime is the submit moment, used for receipts and the local record. The server
        // receives the chosen datetime instead.
        recordTime = DateUtil2.getCurrentTime();

        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/incomeExpenses/addRecord");
        // The common API parameters are copied into a new map, so the puts below do not modify
        // ApiConfig.commonParams.
        Map<String, Object> bodyMap = new HashMap<>(ApiConfig.commonParams);
        bodyMap.put("cashierUid", loginCashier.getUid());
        bodyMap.put("amount", amount);
        bodyMap.put("datetime", datetime);
        bodyMap.put("remark", remark);
        bodyMap.put("images", productImages);
        // In store mode the selected method's code is sent; otherwise 1, the same code given to
        // cash in loadPayMethods.
        bodyMap.put("payMethodCode", isStoreMode ? payMethods.get(selectedPayIndex).getCode().intValue() : 1);
        bodyMap.put("typeUid", typeUid);

        // The tag links the HTTP reply and the loading events to this request. onHttpRespond
        // ignores any tag not found in requestTags.
        String tag = CashIncomeExpenseActivity.this.tag + "add_cash_record";
        ApiRequest request = new ApiRequest(url, bodyMap, null, tag);
        ManagerApp.getRequestQueue().add(request);
        trackRequest(tag);

        // The dialog is created with the same tag. executePendingTransactions runs the pending
        // fragment transaction at once.
        loadingDialog = LoadingDialog.create(tag, ResourceUtil.getString(R.string.cash_income_expense_requesting));
        loadingDialog.show(this);
        getFragmentManager().executePendingTransactions();
    }

    private void onAddPhotoClick(View view) {
        openPhotoPicker();
    }

    /**
     * Paths and ids in photo order. Both lists are passed to the picker so it opens with the
     * current photos preselected.
     */
    private ArrayList<String> getPhotoUrls() {
        ArrayList<String> urls = new ArrayList<>();
        for (PhotoItem photo : photos) {
            urls.add(photo.getPath());
        }
        return urls;
    }

    private ArrayList<Integer> getPhotoIds() {
        ArrayList<Integer> photoIds = new ArrayList<>();
        for (PhotoItem photo : photos) {
            photoIds.add(photo.getId());
        }
        return photoIds;
    }

    /**
     * Opens the picker in four columns, limited to five photos, with camera and GIF shown. The
     * result returns under request code 79.
     */
    private void openPhotoPicker() {
        Intent intent = new Intent(this, PhotoPickerActivity.class);
        intent.putExtra("column", 4);
        intent.putExtra("MAX_COUNT", 5);
        intent.putExtra("SHOW_CAMERA", true);
        intent.putExtra("SHOW_GIF", true);
        intent.putExtra("SELECTED_PHOTOS", getPhotoUrls());
        intent.putExtra("SELECTED_PHOTO_IDS", getPhotoIds());
        startActivityForResult(intent, 79);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on request code: 79 is the photo picker, 119 the item selector, 75 the choice
        // prompts and 353 the date picker. Each branch acts only on RESULT_OK.
        if (requestCode == 79) {
            if (resultCode == RESULT_OK && data != null) {
                ArrayList<String> imagePaths = data.getStringArrayListExtra("SELECTED_PHOTOS");
                ArrayList<Integer> imageIds = data.getIntegerArrayListExtra("SELECTED_PHOTO_IDS");

                // The picker's selection replaces the whole list. A path is kept only when an id
                // exists at the same position, so with 3 paths and 2 ids the third path is
                // dropped.
                photos.clear();
                if (ListUtil.isNotEmpty(imagePaths)) {
                    for (int i = 0; i < imagePaths.size(); i++) {
                        String path = imagePaths.get(i);
                        if (ListUtil.isNotEmpty(imageIds)) {
                            if (i < imageIds.size()) {
                                Integer imageId = imageIds.get(i);
                                PhotoItem photo = new PhotoItem(imageId, path);
                                photos.add(photo);
                            }
                        }
                    }
                }
                refreshPhotos();
                updateCommitState();
            }
        } else if (requestCode == 119) {
            if (resultCode == RESULT_OK) {
                SdkSyncIncomeExpenseStyle selectedStyle = (SdkSyncIncomeExpenseStyle) data.getSerializableExtra("selectedStyle");
                // A null style leaves the previous choice in place.
                if (selectedStyle != null) {
                    this.selectedStyle = selectedStyle;
                    projectTv.setText(selectedStyle.getContent());
                }
            }
        } else if (requestCode == 75) {
            if (resultCode == RESULT_OK) {
                // Both choice prompts return on the same code, so the returned title decides
                // whether the index is a pay method or a print count. A print index is also saved
                // for the current type.
                String title = data.getStringExtra("title");
                if (TextUtils.equals(title, getString(R.string.pin_print_pay_type))) {
                    selectedPayIndex = data.getIntExtra("defaultPosition", 0);
                    paymentTv.setText(paymentNames[selectedPayIndex]);
                } else if (TextUtils.equals(title, getString(R.string.print_receipts))) {
                    int index = data.getIntExtra("defaultPosition", 0);
                    printIndex = index;
                    printIndexes[isExpense ? 0 : 1] = index;
                    printTv.setText(printCounts[printIndex]);
                }
            }
        } else if (requestCode == 353) {
            if (resultCode == RESULT_OK) {
                String date = data.getStringExtra("defaultStartDatetime");
                // Replaces only the date and keeps the earlier time of day.
                datetime = date + " " + timePart;
                refreshDate();
            }
        }
    }

    @Subscribe
    public void onKeyboardEvent(InputEvent event) {
        // Only type-4 input events are handled, and every key edits moneyTv.
        if (event.getType() == 4) {
            String key = event.getData();
            TextView selectedTextView = moneyTv;
            if (key.equals("OK")) {
                advanceStep();
            } else if (key.equals("DEL")) {
                if (selectedTextView.length() > 0) {
                    // DEL removes the last character; for example, "12.5" becomes "12.".
                    selectedTextView.setText(selectedTextView.getText().subSequence(0, selectedTextView.length() - 1));
                }
            } else if (key.equals("ALL_DEL")) {
                selectedTextView.setText("");
            } else {
                // A second decimal point is ignored, but only when the key is being appended
                // rather than replacing a selected amount.
                if (!selectedTextView.isSelected() && selectedTextView.getText().toString().contains(".") && key.equals(".")) {
                    return;
                }
                String appendedKey = selectedTextView.getText() + key;
                // A selected amount is replaced by the new key instead of being appended to
                if (selectedTextView.isSelected()) {
                    selectedTextView.setSelected(false);
                } else {
                    key = appendedKey;
                }
                // A leading point gets a zero in front, so ".5" becomes "0.5". The money field is
                // activated only for a non-zero value; "0.0" leaves it inactive.
                if (key.startsWith(".")) {
                    key = "0" + key;
                    float floatValue = Float.parseFloat(key);
                    if (floatValue == 0F) {
                        moneyTv.setActivated(false);
                    } else {
                        moneyTv.setActivated(true);
                    }
                } else {
                    float floatValue = Float.parseFloat(key);
                    if (floatValue == 0F) {
                        moneyTv.setActivated(false);
                    } else {
                        moneyTv.setActivated(true);
                    }
                }
                selectedTextView.setText(key);
            }
        }
    }

    /**
     * Opens the field stored in currentStep, and that field's click sets the following step.
     * Repeated OK presses therefore go money, item, then payment (on the listed device modes) or
     * print, with print coming after payment, then date, remark and back to money.
     */
    public void advanceStep() {
        switch (currentStep) {
            case stepProject:
                projectLL.performClick();
                break;
            case stepPayOrPrint:
                if ((DeviceUtil.isWeightScale() || DeviceUtil.isOnlineMode() || DeviceUtil.isBluetooth() || DeviceUtil.isElectronic() || DeviceUtil.isUsb())) {
                    paymentLl.performClick();
                } else {
                    printLL.performClick();
                }
                break;
            case stepDate:
                dateLl.performClick();
                break;
            case stepMoney:
                moneyLl.performClick();
                break;
            case stepPrint:
                printLL.performClick();
                break;
            // The remark is a plain text field. The soft keyboard is shown with the cursor at the
            // end, and the next OK returns to the amount.
            case stepRemark:
                currentStep = stepMoney;
                String remark = remarkTv.getText().toString();
                if (!TextUtils.isEmpty(remark) && remark.length() > 0) {
                    remarkTv.setSelection(remark.length());
                }
                ClickUtil.showKeyboard(remarkTv);
                break;
        }
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        // Closes the screen when a loading event for the add-record tag reports callback code 1.
        if (event.getTag().contains("add_cash_record")) {
            switch (event.getCallBackCode()) {
                case 1:
                    finish();
                    break;
            }
        }
    }

    /**
     * Handles only replies whose tag this screen tracks. On success it posts a status-1 loading
     * event, enqueues printCopies receipts, stores the record locally and passes the signed amount
     * to saveIncomeExpenseAmount. A server-side error is posted with status 2. A network error
     * dismisses the dialog directly.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String respondTag = apiRespondData.getTag();
        Logger.info("respondTag = " + respondTag + ", isSuccess = " + apiRespondData.isSuccess());

        if (!requestTags.contains(respondTag)) {
            return;
        }
        if (apiRespondData.isSuccess()) {
            if (respondTag.equals(CashIncomeExpenseActivity.this.tag + "add_cash_record")) {
                LoadingEvent loadingEvent = new LoadingEvent();
                loadingEvent.setTag(respondTag);
                loadingEvent.setStatus(1);
                loadingEvent.setMsg(ResourceUtil.getString(isStoreMode ? R.string.store_income_expense_success : R.string.cash_income_expense_success));
                BusProvider.getInstance().post(loadingEvent);

                // Receipts include the pay method name only in store mode.
                String payMethodName = isStoreMode ? payMethods.get(selectedPayIndex).getName() : "";

                if (printCopies > 0) {
                    for (int i = 0; i < printCopies; i++) {
                        PrintEntry printEntry = new PrintEntry(recordTime, styleContent, amount, remark, payMethodName);
                        AppState.printManager.enqueue(printEntry);
                    }
                }

                // A null style is stored as type 0, matching the typeUid sent in the request.
                CashIncomeExpenseRecord cashIncomeExpenseRecord = new CashIncomeExpenseRecord(SessionState.cashierData.getLoginCashier().getUid(), amount, 1, recordTime, remark, selectedStyle == null ? 0L : selectedStyle.getUid());
                CashIncomeExpenseRecordDao.getInstance().insertRecord(cashIncomeExpenseRecord);
                SessionState.cashierData.saveIncomeExpenseAmount(amount);
            }
        } else {
            // No VolleyError means the server answered with an error. Its messages are posted as
            // status 2 under the request's tag.
            if (apiRespondData.getVolleyError() == null) {
                LoadingEvent loadingEvent = new LoadingEvent();
                loadingEvent.setTag(respondTag);
                loadingEvent.setStatus(2);
                loadingEvent.setMsg(apiRespondData.getAllErrorMessage());
                BusProvider.getInstance().post(loadingEvent);
            } else {
                // A transport failure closes the dialog here instead of going through a loading
                // event.
                loadingDialog.dismissAllowingStateLoss();
                showMessage(R.string.net_error_warning);
            }
        }
    }

    /**
     * Hides the soft keyboard from the remark field before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        Logger.debug("chl", ">>>>>>>>>>>>>onDestroy????");
        ClickUtil.hideKeyboard(remarkTv);
        super.onDestroy();
    }
}
