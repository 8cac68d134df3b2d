package com.velbevio.invoicefolder.features.invoice;

import com.google.gson.reflect.TypeToken;
import com.velbevio.weinicaishuicommonbusiness.common.bean.TicketBillImageBean;

import java.util.List;

class MyTicketPackageActivity$1 extends TypeToken<List<TicketBillImageBean>> {
    final MyTicketPackageActivity ticketActivity;

    MyTicketPackageActivity$1(MyTicketPackageActivity ticketActivity) {
        this.ticketActivity = ticketActivity;
    }
}
