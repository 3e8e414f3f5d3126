/*
 * Handles the reply to a request for KDS bake results. Both outcomes dismiss the loading indicator
 * and end by moving MainActivity from its current state back to its default state, calling onExit
 * on the old state before onEnter on the new one. A successful, non-empty reply replaces
 * SessionState.kdsBakeResults with a leading placeholder entry followed by the returned entries.
 * It also stores the first returned entry in AppSettings when none is saved.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.vo.KdsBakeResult;

import app.callback.ApiCallback;

import app.navigation.ResourceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.data.SessionState;
import app.settings.AppSettings;

class KdsBakeCallback implements ApiCallback {
    final MainActivity activity;

    KdsBakeCallback(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void error(final ApiRespondData apiRespondData) {
        this.activity.dismissLoading();
        this.activity.currentState.onExit();
        this.activity.currentState = this.activity.defaultState;
        this.activity.currentState.onEnter();
    }

    @Override
    public void success(final ApiRespondData apiRespondData) {
        this.activity.dismissLoading();
        // The loop body runs at most once: every path breaks, so it acts as an if with early
        // exits. A failed or empty reply leaves the old list untouched.
        while (apiRespondData.isSuccess() && apiRespondData.getResult() != null) {
            final KdsBakeResult[] array = (KdsBakeResult[])apiRespondData.getResult();
            if (array != null && array.length > 0) {
                final List<KdsBakeResult> list = Arrays.asList(array);
                SessionState.kdsBakeResults = new ArrayList<KdsBakeResult>();
                final KdsBakeResult kdsBakeResult = new KdsBakeResult();
                kdsBakeResult.setClientNo(ResourceUtil.getString(R.string.disable_bake_kds));
                kdsBakeResult.setStoreCompany(this.activity.getString(R.string.null_str));
                SessionState.kdsBakeResults.add(kdsBakeResult);
                SessionState.kdsBakeResults.addAll(list);
                // An entry already saved in AppSettings is not overwritten.
                if (AppSettings.getKdsBakeResult() == null) {
                    AppSettings.saveKdsBakeResult(array[0]);
                    break;
                }
                break;
            }
            break;
        }
        this.activity.currentState.onExit();
        this.activity.currentState = this.activity.defaultState;
        this.activity.currentState.onEnter();
    }
}
