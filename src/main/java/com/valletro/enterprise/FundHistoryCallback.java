/*
 * Fills the fund history activity's list from a FundHistoryResponse. A server-side error goes to
 * showErrorMessage. Otherwise the response's rows are walked on the UI thread, converted to
 * FundHistoryItem objects, and the adapter is told to redraw. Objects of any other type are
 * ignored, and transport exceptions go to handleRequestException.
 */
package com.valletro.enterprise;

import com.valletro.android.ResponseCallback;
import com.valletro.android.model.FundHistoryItem;
import com.valletro.message.FundHistoryResponse;

final class FundHistoryCallback
    extends ResponseCallback
{
    final EnterpriseFundHistoryActivity activity;

    FundHistoryCallback(EnterpriseFundHistoryActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Object obj)
    {
        if (obj instanceof FundHistoryResponse) 
        {
            final FundHistoryResponse response = (FundHistoryResponse)obj;
            if (response.isError())
            {
                activity.showErrorMessage(response.getMessage());
            } else
            {
                // The list is cleared, refilled and announced inside one UI-thread runnable. The
                // adapter therefore never sees a half-built list between a clear and its
                // notification.
                activity.runOnUiThread(new Runnable() {

                    public final void run()
                    {
                        activity.items.clear();
                        // A response with zero records leaves the list empty, and the adapter is
                        // still notified.
                        for (int i = 0; i < response.getRecordCount(); i++)
                        {
                            // moveToRow positions the response on row i. Every getter below reads
                            // that row, so this call must come before them.
                            response.moveToRow(i);
                            FundHistoryItem item = new FundHistoryItem();
                            item.setDate(response.getDate());
                            item.setStatus(response.getStatus());
                            item.setBank(response.getBank());
                            item.setCurrency(response.getCurrency());
                            item.setAmount(response.getAmount());
                            item.setAccountNo(response.getAccountNo());
                            // setDate is called twice, and this later getDateTime value is the one
                            // the item keeps.
                            item.setDate(response.getDateTime());
                            item.setRemark(response.getRemark());
                            item.setType(response.getType());
                            item.setReference(response.getReference());
                            activity.items.add(item);
                        }

                        activity.adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    @Override
    public final void onError(Exception exception)
    {
        activity.handleRequestException(exception);
    }
}
