/*
 * Shows a web page described by a FilteateItemWebBean passed in the launching intent, with a
 * right-hand title button that ends the filter step. initData reads the bean and loads its URL.
 * setProductCategoryContent records a chosen category, builds a new filter URL for the bean's
 * goods type and reloads the page. When the button is tapped, filteateFinish forwards the recorded
 * category name and id to the list screen that matches that goods type.
 */
package com.mibenex.thinks.activity.second;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.third.WebViewBaseActivity;
import com.mibenex.thinks.net.model.QzMainInterFaceModel;
import com.mibenex.thinks.net.webservices.beans.FilteateItemWebBean;
import com.mibenex.thinks.net.webservices.beans.GoodsType;
import com.mibenex.thinks.utils.ConstantVariable;

public class FilteateWebViewActivity extends WebViewBaseActivity {
    /**
     * Set from the intent in initData; filteateFinish and setProductCategoryContent read it
     * afterwards without a null check.
     */
    private FilteateItemWebBean filteateItemBean;
    /**
     * An empty string here and -1 for the id mean no category has been chosen yet; filteateFinish
     * adds an extra only for a field that has left its default.
     */
    private String productCategory = "";
    private int productCategoryId = -1 ;
    @Override
    protected void initData() {
        super.initData();
        // The launching intent must carry this bean, because the next line dereferences it.
        filteateItemBean = (FilteateItemWebBean) getIntent().getSerializableExtra(ConstantVariable.ToFilteateWebViewActivity);
        String url = filteateItemBean.str_url;
        String mainTitle = filteateItemBean.str_title;
        if (!TextUtils.isEmpty(mainTitle)){
            setMainTitle(mainTitle);
        }
        // With an empty URL nothing is loaded until setProductCategoryContent supplies one.
        if (!TextUtils.isEmpty(url)){
            loadUrl(url);
        }
        setRightTitle("完成");
        iv_back.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListener() {
        MainOnClickListener mainOnClickListener = new MainOnClickListener();
        tv_righttitle.setOnClickListener(mainOnClickListener);
    }

    @Override
    public View addBottomView() {
        return null;
    }

    private class MainOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_module_titlebar_righttitle:
                    filteateFinish();
                    break;
                default:
                    break;
            }
        }
    }
    public void filteateFinish(){

        // With no goods type there is no target screen, so the activity simply closes.
        GoodsType currentGoodType = filteateItemBean.type;
        if (currentGoodType==null){
            finish();
            return;
        }
        Intent intent = new Intent();
        // The target screen always gets PageCount 2, plus the category extras when set; for
        // example, after setProductCategoryContent("x", 5) both extras are added, while an id
        // still at -1 is left out.
        intent.putExtra("PageCount",2);
        if (!TextUtils.isEmpty(productCategory)){
            intent.putExtra("productCategory",productCategory);
        }
        if (productCategoryId!=-1){
            intent.putExtra("productCategoryId",productCategoryId);
        }
        switch (currentGoodType){
            case weike:
                intent.setClass(this, WeiKeVideoActivity.class);
                break;
            case tushu:
                intent.setClass(this, BookMarketActivity.class);
                break;
            case exam:
                intent.setClass(this, ExamOnlineActivity.class);
                break;
            case lvb:
                intent.setClass(this, TutorialBroadcastActivity.class);
                break;
        }
        startActivity(intent);
    }
    public void setProductCategory(String productCategory){
        this.productCategory = productCategory;
    }
    public void setProductCategoryId(int productCategoryId){
        this.productCategoryId = productCategoryId;
    }
    public void setProductCategoryContent(String productCategory, int productCategoryId) {
        setProductCategory(productCategory);
        setProductCategoryId(productCategoryId);
        final GoodsType currentGoodType = filteateItemBean.type;
        // The URL is built from the bean's goods type together with the newly chosen category name
        // and id.
        final String mUrl = QzMainInterFaceModel.getFiltrateUriByType(currentGoodType,productCategory,productCategoryId);
        // Posting queues the load on the web view's UI thread, so this method can be called from
        // another thread without touching the WebView directly.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(mUrl);
            }
        });
    }
}
