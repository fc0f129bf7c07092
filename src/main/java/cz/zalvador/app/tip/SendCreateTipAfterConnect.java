/*
 * Sends the tip creations saved in DBTipRetailCreate one after another, starting in the
 * constructor with the first entry. Each success deletes that entry by its entryDBID and posts the
 * next one. After the last, the table is cleared and a toast tells the user the saved tips were
 * sent. A timeout resends the current entry, while any other failure ends the chain with that
 * entry and the ones after it still stored.
 */
package cz.zalvador.app.tip;

import android.content.Context;
import android.widget.Toast;

import cz.zalvador.app.R;
import cz.zalvador.app.data.common.Settings;
import cz.zalvador.app.data.common.Utils;
import cz.zalvador.app.data.internal_storage.DBTipRetailCreate;
import cz.zalvador.app.data.models.TipRetailCreateParam;
import cz.zalvador.app.data.ws.old.tip.WSTipRetailCreate;

import java.util.ArrayList;
import java.util.List;

public class SendCreateTipAfterConnect implements WSTipRetailCreate.ITipRetailCreateTaskComplete {

    private final Context context;
    private final DBTipRetailCreate dbTipRetailCreate;
    List<TipRetailCreateParam> tipRetailCreateParamList = new ArrayList<>();
    /**
     * Position in tipRetailCreateParamList of the tip currently being sent; retries reuse it, so a
     * resent timeout does not move past the entry.
     */
    int retailIndex = 0;

    public SendCreateTipAfterConnect(Context context) {
        this.context = context;
        dbTipRetailCreate = new DBTipRetailCreate(context);
        tipRetailCreateParamList = dbTipRetailCreate.getTipRetailCreateList();
        if (tipRetailCreateParamList != null && !tipRetailCreateParamList.isEmpty()) {
            new WSTipRetailCreate().postTipRetailCreate(context, tipRetailCreateParamList.get(retailIndex), this);
        }
    }

    @Override
    public void onTaskTipRetailCreateComplete(Integer statusCode) {
        dbTipRetailCreate.deleteTipRetilCreate(tipRetailCreateParamList.get(retailIndex).entryDBID);
        retailIndex++;
        if (tipRetailCreateParamList.size() > retailIndex) {
            new WSTipRetailCreate().postTipRetailCreate(context, tipRetailCreateParamList.get(retailIndex), this);
        }else {
            // Reached only after each loaded entry has been confirmed and deleted one by one.
            dbTipRetailCreate.deleteTipRetilAllCreate();
            Toast.makeText(context, context.getString(R.string.saved_new_tip_was_sended), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onTaskTipRetailCreateFailed(String message) {
        if (Utils.isInteger(message) && Integer.parseInt(message) == Settings.Constant.TIMEOUT_EXCEPTION_CODE) {
            new WSTipRetailCreate().postTipRetailCreate(context, tipRetailCreateParamList.get(retailIndex), this);
        }
    }
}
