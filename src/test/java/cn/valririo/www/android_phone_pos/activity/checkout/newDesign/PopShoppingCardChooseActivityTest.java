/*
 * Shows a list of shopping cards and checks what a tap on each row does. A card whose store
 * differs from the current shop leaves the screen open. A card from the current shop is returned
 * with RESULT_OK under "shoppingCardSelect".
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.data.SessionState;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.vo.ShoppingCardCost;

@RunWith(RobolectricTestRunner.class)
public class PopShoppingCardChooseActivityTest {

    /**
     * Both the user id and the rule user id are set to the same store uid, so a single value
     * places each card in a store.
     */
    private static ShoppingCardCost card(long uid, long storeUid) {
        ShoppingCardCost card = new ShoppingCardCost();
        card.setUid(uid);
        card.setName("card" + uid);
        card.setUserId(storeUid);
        card.setShoppingCardRuleUserId(storeUid);
        return card;
    }

    @Test
    public void tappedCardGoesBackButOtherStoresCardIsRefused() {
        ArrayList<ShoppingCardCost> cards = new ArrayList<>();
        cards.add(card(1, SessionState.currentShopUid()));
        // Adding 99 gives a store uid that differs from the current shop.
        cards.add(card(2, SessionState.currentShopUid() + 99));
        PopShoppingCardChooseActivity activity = Robolectric.buildActivity(PopShoppingCardChooseActivity.class,
                new Intent().putExtra("shoppingCardList", cards)).setup().get();
        ListView list = activity.findViewById(R.id.item_ls);

        // The second row (position 1) holds the card from the other store, so the screen must not
        // finish.
        list.performItemClick(null, 1, 1);
        assertFalse(activity.isFinishing());

        list.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The returned card is the first one, uid 1.
        assertEquals(1, ((ShoppingCardCost) shadowOf(activity).getResultIntent().getSerializableExtra("shoppingCardSelect")).getUid());
    }
}
