/*
 * Connects the activity's layout views to its fields and later releases them. bind looks up each
 * id in source through the Finder, casts the view to the field's declared type and assigns it to
 * target. unbind sets the same fields back to null. The two methods cover the same fields, so a
 * field added to one must also be added to the other.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.valririoWk.R;

import me.grantland.widget.AutofitTextView;

/**
 * Generic over subclasses of the activity, so one binder also serves them. The
 * ButterKnife.bind(this) call in the activity's onCreate is what reaches bind here.
 */
public class CashIncomeExpenseActivity$$ViewBinder<T extends CashIncomeExpenseActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Every lookup is required. findRequiredView fails, using the quoted field description, when
     * the id is missing from the layout, so all of these views must exist in
     * activity_cash_income_expense.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // castView checks the found view against the field type and reports the same field
        // description if they do not match.
        target.leftIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'"), R.id.left_iv, "field 'leftIv'");
        target.titleTv = (AutofitTextView) finder.castView((View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        target.rightTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.right_tv, "field 'rightTv'"), R.id.right_tv, "field 'rightTv'");
        target.rightIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'"), R.id.right_iv, "field 'rightIv'");
        target.rightTv2 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.right_tv2, "field 'rightTv2'"), R.id.right_tv2, "field 'rightTv2'");
        target.expenseTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.expense_tv, "field 'expenseTv'"), R.id.expense_tv, "field 'expenseTv'");
        // Fields declared as plain View need no cast, so they skip castView.
        target.expenseIndicator = (View) finder.findRequiredView(source, R.id.expense_indicator, "field 'expenseIndicator'");
        target.incomeTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.income_tv, "field 'incomeTv'"), R.id.income_tv, "field 'incomeTv'");
        target.incomeIndicator = (View) finder.findRequiredView(source, R.id.income_indicator, "field 'incomeIndicator'");
        target.moneyLl = (View) finder.findRequiredView(source, R.id.money_ll, "field 'moneyLl'");
        target.moneyTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.money_tv, "field 'moneyTv'"), R.id.money_tv, "field 'moneyTv'");
        target.projectLL = (View) finder.findRequiredView(source, R.id.project_ll, "field 'projectLL'");
        target.projectTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.project_tv, "field 'projectTv'"), R.id.project_tv, "field 'projectTv'");
        target.projectArrow = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.project_arrow, "field 'projectArrow'"), R.id.project_arrow, "field 'projectArrow'");
        target.printLL = (View) finder.findRequiredView(source, R.id.print_ll, "field 'printLL'");
        target.printTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.print_tv, "field 'printTv'"), R.id.print_tv, "field 'printTv'");
        target.remarkTv = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.remark_tv, "field 'remarkTv'"), R.id.remark_tv, "field 'remarkTv'");
        target.keyboardFl = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.keyboard_fl, "field 'keyboardFl'"), R.id.keyboard_fl, "field 'keyboardFl'");
        target.paymentLl = (View) finder.findRequiredView(source, R.id.payment_ll, "field 'paymentLl'");
        target.paymentTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.payment_tv, "field 'paymentTv'"), R.id.payment_tv, "field 'paymentTv'");
        target.dateLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.date_ll, "field 'dateLl'"), R.id.date_ll, "field 'dateLl'");
        target.dateTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.date_tv, "field 'dateTv'"), R.id.date_tv, "field 'dateTv'");
        target.photosLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.photos_ll, "field 'photosLl'"), R.id.photos_ll, "field 'photosLl'");
        target.photoViewLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.photo_view_ll, "field 'photoViewLl'"), R.id.photo_view_ll, "field 'photoViewLl'");
        target.commitBtn = (Button) finder.castView((View) finder.findRequiredView(source, R.id.commit_btn, "field 'commitBtn'"), R.id.commit_btn, "field 'commitBtn'");
        target.moneyTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.money_title, "field 'moneyTitle'"), R.id.money_title, "field 'moneyTitle'");
        target.projectTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.project_title, "field 'projectTitle'"), R.id.project_title, "field 'projectTitle'");
        target.dateTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.date_title, "field 'dateTitle'"), R.id.date_title, "field 'dateTitle'");
        target.remarkTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.remark_title, "field 'remarkTitle'"), R.id.remark_title, "field 'remarkTitle'");
        target.unitTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.unit_tv, "field 'unitTv'"), R.id.unit_tv, "field 'unitTv'");
        target.commit = (Button) finder.castView((View) finder.findRequiredView(source, R.id.commit, "field 'commit'"), R.id.commit, "field 'commit'");
    }

    /**
     * Clears every bound reference so the views can be released once the target no longer uses
     * them. It must list the same fields as bind.
     */
    @Override
    public void unbind(T target) {
        target.leftIv = null;
        target.titleTv = null;
        target.rightTv = null;
        target.rightIv = null;
        target.rightTv2 = null;
        target.expenseTv = null;
        target.expenseIndicator = null;
        target.incomeTv = null;
        target.incomeIndicator = null;
        target.moneyLl = null;
        target.moneyTv = null;
        target.projectLL = null;
        target.projectTv = null;
        target.projectArrow = null;
        target.printLL = null;
        target.printTv = null;
        target.remarkTv = null;
        target.keyboardFl = null;
        target.paymentLl = null;
        target.paymentTv = null;
        target.dateLl = null;
        target.dateTv = null;
        target.photosLl = null;
        target.photoViewLl = null;
        target.commitBtn = null;
        target.moneyTitle = null;
        target.projectTitle = null;
        target.dateTitle = null;
        target.remarkTitle = null;
        target.unitTv = null;
        target.commit = null;
    }
}
