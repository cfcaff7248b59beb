package com.valletro.enterprise;

import com.valletro.android.ResponseCallback;
import com.valletro.android.model.FundHistoryItem;
import com.valletro.message.FundHistoryResponse;

final class FundHistoryCallback
    extends ResponseCallback
{
    final EnterpriseFundHistoryActivity activity;

    FundHistoryCallback(EnterpriseFundHistoryActivity enterprisefundhistoryactivity)
    {
        activity = enterprisefundhistoryactivity;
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
                activity.runOnUiThread(new Runnable() {

                    public final void run()
                    {
                        activity.items.clear();
                        for (int i = 0; i < response.getRecordCount(); i++)
                        {
                            response.moveToRow(i);
                            FundHistoryItem fundhistoryitem = new FundHistoryItem();
                            fundhistoryitem.setDate(response.getDate());
                            fundhistoryitem.setStatus(response.getStatus());
                            fundhistoryitem.setBank(response.getBank());
                            fundhistoryitem.setCurrency(response.getCurrency());
                            fundhistoryitem.setAmount(response.getAmount());
                            fundhistoryitem.setAccountNo(response.getAccountNo());
                            fundhistoryitem.setDate(response.getDateTime());
                            fundhistoryitem.setRemark(response.getRemark());
                            fundhistoryitem.setType(response.getType());
                            fundhistoryitem.setReference(response.getReference());
                            activity.items.add(fundhistoryitem);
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
