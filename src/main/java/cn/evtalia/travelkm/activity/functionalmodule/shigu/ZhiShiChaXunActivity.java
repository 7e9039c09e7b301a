/*
 * Shows three panels in a ViewFlipper that a three-tab navbar switches between; the first panel is
 * a web view that loads a fixed list page from the server. onCreate wires the navbar and the
 * page-finish callback, then starts loadWebTask. That task loads the page at once and, after a
 * half-second pause on a background thread, selects the tab given by the "index" extra. The
 * webloadFinish flag is set once the list page finishes loading, so a later switch back to the
 * first tab skips reloading it. While the first panel is shown, back (by button or by key) steps
 * through the web history first.
 */
package cn.evtalia.travelkm.activity.functionalmodule.shigu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ViewFlipper;

import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.base.BaseFragment_NoBoundsActivity;
import cn.evtalia.travelkm.activity.ui.view.ShowDisctDataView;
import cn.evtalia.travelkm.frag.NavbarFragment;
import cn.evtalia.travelkm.protocol.ProtocolDef;

public class ZhiShiChaXunActivity extends BaseFragment_NoBoundsActivity implements View.OnClickListener {

    Intent intent;
    NavbarFragment navbarFrag;

    ViewFlipper vf_content;
    ShowDisctDataView web;

    /**
     * Set only when the finished URL equals urls exactly, so a redirect or an inner page finishing
     * leaves it false.
     */
    boolean webloadFinish = false;
    String urls = ProtocolDef.SERVER + "/dede/a/jiaotongshigu/list_78_1.html";

    /**
     * titles and icons are parallel arrays with one entry per navbar tab; listener expects each
     * tab's tag to parse to one of these title ids.
     */
    int[] titles = {R.string.accidentknowledge, R.string.rendingtuli, R.string.baoxiandianhua};
    int[] icons = {R.drawable.btn_shiguzhishi, R.drawable.btn_rending, R.drawable.btn_bxdh};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageContent(LayoutInflater.from(this).inflate(R.layout.activity_zhishichaxun, null));

        navbarFrag = new NavbarFragment(titles, icons, listener);
        setPageNavbar(navbarFrag);

        setPageTitle(R.string.accidentknowledge);

        vf_content = (ViewFlipper) findViewById(R.id.vf_content);

        web = (ShowDisctDataView) findViewById(R.id.web);
        ShowDisctDataView.WebLoadEvent event = new ShowDisctDataView.WebLoadEvent() {
            @Override
            public void onPageStart(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinish(WebView view, String url) {
                if (urls.equals(url)) {
                    webloadFinish = true;
                }
            }
        };
        web.setLoadEvent(event);
        // The task loads urls in onPreExecute, so the page starts loading before the default tab
        // is selected.
        new loadWebTask().execute();

        // The refresh button reloads urls and is visible only on the first tab.
        btnRight.setOnClickListener(this);
        btnRight.setImageResource(R.drawable.btn_reflesh);
    }

    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A tag that parses to 0 keeps the current title and matches no case.
            int resid = Integer.parseInt(v.getTag().toString());
            if (resid != 0) setPageTitle(resid);
            switch (resid) {
                case R.string.accidentknowledge:
                    btnRight.setVisibility(View.VISIBLE);
                    vf_content.setDisplayedChild(0);
                    // The page is reloaded only if the list page has never finished loading.
                    if (!webloadFinish) web.loadUrl(urls);
                    break;
                case R.string.rendingtuli:
                    btnRight.setVisibility(View.GONE);
                    vf_content.setDisplayedChild(1);
                    // Rewinds the web history, so returning to the first tab shows the earliest
                    // page in that history rather than an opened article.
                    resetWeb();
                    break;
                case R.string.baoxiandianhua:
                    btnRight.setVisibility(View.GONE);
                    vf_content.setDisplayedChild(2);
                    resetWeb();
                    break;

                default:
                    break;
            }
        }
    };

    private class loadWebTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            web.loadUrl(urls);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The pause only delays onPostExecute; an interrupted sleep is ignored.
                Thread.sleep(500);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // A missing "index" extra gives 0, the first tab.
            navbarFrag.setDefaultSelected(getIntent().getIntExtra("index", 0));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_right:
                web.loadUrl(urls);
                break;

            default:
                break;
        }
    }

    /**
     * Keeps calling goBack while the WebView reports history, and does nothing when web is null.
     */
    private void resetWeb() {
        if (web != null) {
            while (web.canGoBack())
                web.goBack();
        }
    }

    @Override
    public void back(View v) {
        // Only the first panel holds the web view, so the other panels go straight to the base
        // back handling.
        if (vf_content.getDisplayedChild() == 0 && web.canGoBack()) {
            web.goBack();
            return;
        }
        super.back(v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (vf_content.getDisplayedChild() == 0 && web.canGoBack()) {
                    web.goBack();
                    return true;
                }
                // The activity is finished here, and the key is still passed to super below.
                finish();
                break;

            default:
                break;
        }
        // A back that stepped the web history returned above; finish and every other key reach
        // the base class here.
        return super.onKeyDown(keyCode, event);
    }
}
