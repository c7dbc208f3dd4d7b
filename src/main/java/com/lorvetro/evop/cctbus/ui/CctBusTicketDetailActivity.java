/*
 * Shows one bus line's stops, service hours and interval, and either buys a ticket for that line
 * or shows the code of an existing ticket. The int extra "type" picks the mode. In mode 1, a
 * LineModel is read under "tickenItem", its stops are loaded, and a title-bar toggle plus a buy
 * button are offered. In modes 2 and 0, a TicketModel is read under "item", the stops for its line
 * id are loaded, and the button shows that ticket's code. Each stop query copies the line name,
 * end sites, times and interval from the response into lineModel and redraws through setTv. All
 * requests share one cancelable field and one LoadingDialog, and dismissing that dialog cancels
 * the stored request.
 */
package com.lorvetro.evop.cctbus.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetro.evop.cctbus.R;
import com.lorvetro.evop.cctbus.adapter.CctBusTicketDetailAdapter;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.cctbus.IBuyTicketResponse;
import com.lorvetro.evop.framework.cctbus.ICctBusManager;
import com.lorvetro.evop.framework.cctbus.IQueryLineSiteResponse;
import com.lorvetro.evop.framework.cctbus.LineModel;
import com.lorvetro.evop.framework.cctbus.SiteModel;
import com.lorvetro.evop.framework.cctbus.TicketModel;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;

import java.util.List;

public class CctBusTicketDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView tVstratPlace;
    private TextView tVendPlace;
    private TextView intervalTv;
    private TextView tVarriveTime;
    private ListView detail_listView;
    private CctBusTicketDetailAdapter adapter;
    private ICancelable cancelable;
    private Button bTticket;
    /**
     * Starts as an empty model so the ticket-mode callback has an object to fill. In mode 1 the
     * intent extra replaces it.
     */
    private LineModel lineModel = new LineModel();
    private TicketModel ticketModel = new TicketModel();
    private String qrCode;
    private LoadingDialog loadingDialog;
    private int type;
    private TitleBarView titlebar;
    /**
     * Toggle state for the title-bar button. At 0 the next press queries with a second argument of
     * 1 and sets it to 1; at 1 the next press reloads through httpReponse, which uses 0, and sets
     * it back to 0.
     */
    private int sum = 0;
    private ICctBusManager iCctBusManager = BisManagerHandle.getInstance().getCctBusManager();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycctbusdetail);
        tVstratPlace = (TextView) findViewById(R.id.TVstratPlace);
        tVendPlace = (TextView) findViewById(R.id.TVendPlace);
        tVarriveTime = (TextView) findViewById(R.id.TVarriveTime);
        intervalTv = (TextView) findViewById(R.id.intervalTv);
        titlebar = (TitleBarView) findViewById(R.id.titlebar);
        titlebar.getTitleTv().setText("");
        detail_listView = (ListView) findViewById(R.id.Detail_listView);

        bTticket = (Button) findViewById(R.id.BTticket);
        bTticket.setOnClickListener(this);

        // Dismissing the dialog by any means cancels the stored request, so it must be created
        // before any request calls show.
        loadingDialog = new LoadingDialog(CctBusTicketDetailActivity.this, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (cancelable != null) {
                    cancelable.cancel();
                }
            }
        });


        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent, which lands in the same branch as type 2.
        type = intent.getIntExtra("type", 0);
        if (type == 1) {
            lineModel = (LineModel) intent.getSerializableExtra("tickenItem");
            // Draws the fields carried in the extra right away, before the stop query answers.
            setTv();
            titlebar.getRightTv().setText("更换方向");
            httpReponse();

            titlebar.getRightTv().setVisibility(View.VISIBLE);
            bTticket.setText("购票");
            titlebar.getRightTv().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sum == 0) {
                        // Uses lineModel's id. The response callbacks never set the id, so it
                        // stays the one from the intent.
                        cancelable = iCctBusManager.queryLineSite(lineModel.getId(), 1, new ICallback<IQueryLineSiteResponse>() {
                            @Override
                            public void onStart() {
                                loadingDialog.show();
                            }

                            @Override
                            public void onFailure(Exception e) {
                                T.showShort(CctBusTicketDetailActivity.this, R.string.net_error);
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void onSuccess(IQueryLineSiteResponse httpResponse) {
                                if (httpResponse.getState() == 1) {
                                    List<SiteModel> siteModels = httpResponse.getSiteModels();
                                    if (siteModels != null) {
                                        adapter.setItems(siteModels);
                                    }
                                    lineModel.setLastTime(httpResponse.getLastTime());
                                    lineModel.setFirstTime(httpResponse.getFirstTime());
                                    lineModel.setStartSite(httpResponse.getStartSite());
                                    lineModel.setEndSite(httpResponse.getEndSite());
                                    lineModel.setInterval(httpResponse.getInterval());
                                    lineModel.setLineName(httpResponse.getLineName());
                                    setTv();
                                } else {
                                    T.showShort(CctBusTicketDetailActivity.this, httpResponse.getMsg());
                                }
                                loadingDialog.dismiss();
                            }
                        });
                        // The toggle flips as soon as the request is issued, whatever its outcome.
                        sum = 1;
                    } else if (sum == 1) {
                        httpReponse();
                        sum = 0;
                    }

                }
            });

        } else if (type == 2 || type == 0) {
            bTticket.setText("使用");
            titlebar.getRightTv().setVisibility(View.GONE);
            // Ticket mode reads the key "item", which differs from the line-mode key "tickenItem".
            ticketModel = (TicketModel) intent.getSerializableExtra("item");
            // setTv still reads lineModel, which here is the empty placeholder until the query
            // below fills it.
            setTv();

            qrCode = ticketModel.getQrCode();
            // Uses the ticket's line id with a fixed second argument of 0; no toggle is offered in
            // this mode.
            cancelable = iCctBusManager.queryLineSite(ticketModel.getLineId(), 0, new ICallback<IQueryLineSiteResponse>() {
                @Override
                public void onStart() {
                    loadingDialog.show();
                }

                @Override
                public void onFailure(Exception e) {
                    T.showShort(CctBusTicketDetailActivity.this, R.string.net_error);
                    loadingDialog.dismiss();
                }

                @Override
                public void onSuccess(IQueryLineSiteResponse httpResponse) {
                    if (httpResponse.getState() == 1) {
                        List<SiteModel> siteModels = httpResponse.getSiteModels();
                        if (siteModels != null) {
                            adapter.setItems(siteModels);
                        }

                        // Writes the response into lineModel rather than ticketModel, because
                        // setTv reads only lineModel.
                        lineModel.setStartSite(httpResponse.getStartSite());
                        lineModel.setEndSite(httpResponse.getEndSite());
                        lineModel.setInterval(httpResponse.getInterval());
                        lineModel.setLineName(httpResponse.getLineName());
                        lineModel.setLastTime(httpResponse.getLastTime());
                        lineModel.setFirstTime(httpResponse.getFirstTime());

                        setTv();
                    } else {
                        T.showShort(CctBusTicketDetailActivity.this, httpResponse.getMsg());
                    }
                    loadingDialog.dismiss();
                }
            });
        }


        // The query callbacks refer to this field, which is assigned only here at the end of
        // onCreate.
        adapter = new CctBusTicketDetailAdapter(this);
        detail_listView.setAdapter(adapter);

    }


    /**
     * Loads the stops for lineModel's id with a second argument of 0. It is used both for the
     * first load in line mode and for switching the toggle back.
     */
    private void httpReponse() {
        cancelable = iCctBusManager.queryLineSite(lineModel.getId(), 0, new ICallback<IQueryLineSiteResponse>() {
            @Override
            public void onStart() {
                loadingDialog.show();
            }

            @Override
            public void onFailure(Exception e) {
                T.showShort(CctBusTicketDetailActivity.this, R.string.net_error);
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(IQueryLineSiteResponse httpResponse) {
                if (httpResponse.getState() == 1) {
                    List<SiteModel> siteModels = httpResponse.getSiteModels();
                    if (siteModels != null) {
                        // A null stop list leaves the previous stops in the adapter, while the
                        // header fields are still overwritten.
                        adapter.setItems(siteModels);
                    }
                    lineModel.setLastTime(httpResponse.getLastTime());
                    lineModel.setFirstTime(httpResponse.getFirstTime());
                    lineModel.setStartSite(httpResponse.getStartSite());
                    lineModel.setEndSite(httpResponse.getEndSite());
                    lineModel.setInterval(httpResponse.getInterval());
                    lineModel.setLineName(httpResponse.getLineName());
                    setTv();
                } else {
                    T.showShort(CctBusTicketDetailActivity.this, httpResponse.getMsg());
                }
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Formats the service hours as first + "-" + last, for example "06:30" and "22:00" give
     * "06:30-22:00". The interval is wrapped in brackets, so "15 min" becomes "(15 min)".
     */
    private void setTv() {
        titlebar.getTitleTv().setText(lineModel.getLineName());
        tVstratPlace.setText(lineModel.getStartSite());
        tVendPlace.setText(lineModel.getEndSite());
        tVarriveTime.setText(lineModel.getFirstTime() + "-" + lineModel.getLastTime());
        intervalTv.setText("(" + lineModel.getInterval() + ")");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only the last stored request, because each new request overwrites the field.
        if (cancelable != null)
            cancelable.cancel();
    }

    @Override
    public void onClick(View v) {
        if (v == bTticket) {
            if (type == 1) {
                // Buys with lineModel's id. On state 1 with a non-null code, it opens the barcode
                // screen and passes the code under "qrCode".
                cancelable = iCctBusManager.buyTicket(lineModel.getId(), new ICallback<IBuyTicketResponse>() {
                    @Override
                    public void onStart() {
                        loadingDialog.show();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        T.showShort(CctBusTicketDetailActivity.this, R.string.net_error);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(IBuyTicketResponse httpResponse) {
                        if (httpResponse.getState() == 1) {
                            //请求成功跳转到条形码或者二维码的界面Activity
                            qrCode = httpResponse.getQrCode();

                            // A null code opens nothing and shows no message, and the dialog is
                            // still dismissed below.
                            if (qrCode != null) {
                                Intent intent = new Intent(CctBusTicketDetailActivity.this, CctbusBarcodeActivity.class);
                                intent.putExtra("qrCode", qrCode);
                                startActivity(intent);
                            }
                        } else {
                            T.showShort(CctBusTicketDetailActivity.this, httpResponse.getMsg());
                        }
                        loadingDialog.dismiss();
                    }
                });
            } else {
                // Ticket modes need no network call: the stored code is passed straight on, even
                // if null, and the barcode screen handles the null case.
                qrCode = ticketModel.getQrCode();
                Intent intent = new Intent(CctBusTicketDetailActivity.this, CctbusBarcodeActivity.class);
                intent.putExtra("qrCode", qrCode);
                startActivity(intent);
            }
        }
    }


}
