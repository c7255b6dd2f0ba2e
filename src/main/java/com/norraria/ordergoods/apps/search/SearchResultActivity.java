/*
 * Shows product search results for a keyword passed in the launching intent and pages in further
 * results as the list nears its end. onCreate builds one SearchProductAction and requests it, and
 * asyncHttpSuccess hands the LLPageInfo to setSearchResult. setSearchResult either replaces the
 * list for a first page or appends to it for a later page. The loadingMore flag is shared by the
 * scroll listener, the request method and both callbacks, so only one request runs at a time. The
 * firstPage flag limits the loading dialog to the first request.
 */
package com.norraria.ordergoods.apps.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dh.appcore.asyncwork.AsyncHttpUICallBack;
import com.dh.appcore.asyncwork.AsyncHttpUtil;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.apps.cart.CarBaseActivity;
import com.norraria.ordergoods.apps.cart.CarBottomView;
import com.norraria.ordergoods.apps.product.ProductBean;
import com.norraria.ordergoods.apps.product.ProductListAdapter;
import com.norraria.ordergoods.entity.LLPageInfo;

import java.util.ArrayList;

public class SearchResultActivity extends CarBaseActivity implements AsyncHttpUICallBack{

	public static final String SEARCH_WORD="search_word";
	
	private String searchWord;
	
	private View view4Empty;
	
	private View loadMoreView;
	
	private ListView resultListView;
	
	ArrayList<ProductBean> products;
	
	private TextView loadMoreTip;
	
	private ProductListAdapter productListAdapter;
	
	private ProgressBar loadMoreProgressBar;
	
	private LLPageInfo currentPageInfo;
	
	/**
	 * True while a request is outstanding. getSearchResult sets it, and setSearchResult or
	 * asyncHttpFailed clears it, so scroll events that fire during a request are dropped.
	 */
	private boolean loadingMore=false;
	
	private String storeId="";
	
	private SearchProductAction searchResultAction;
	
	/**
	 * Cleared after the first successful response, so later page loads run without the blocking
	 * dialog.
	 */
	private boolean firstPage = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		searchWord=getIntent().getStringExtra(SEARCH_WORD);
		setContentView(R.layout.activity_search_result);
		initView();
		setLLTitle(searchWord);
		// This single action object is the one passed by every later getSearchResult call,
		// including load-more requests.
		searchResultAction = new SearchProductAction(storeId,searchWord,1,0L,"","","","","");
		getSearchResult();
	}
	
	public void initView(){
		view4Empty=findViewById(R.id.search_result_empty);
		resultListView=(ListView) findViewById(R.id.search_result_listView);
		carBottomView = (CarBottomView)findViewById(R.id.car_bottom_view_layout);
		// Must run after resultListView is found, because it attaches the footer and the scroll
		// listener to that list.
		setLoadMoreView();
	}
	
	private void getSearchResult(){
		if(!loadingMore){
			loadingMore=true;
			if(firstPage){
				showDialog4LoadData();
			}
			AsyncHttpUtil.asyncHttpRequest(this, 1, searchResultAction, this);
		}
	}
	
	private void loadMoreData(){
		getSearchResult();
	}

	@Override
	public void asyncHttpCache(Object taskId, Object result) {
		
	}

	@Override
	public void asyncHttpSuccess(Object taskId, int resultCode, Object result) {
		disDialog4LoadData();
		setSearchResult(result);
		firstPage = false;
	}

	@Override
	public void asyncHttpFailed(Object taskId, int errorId, String errorMessage,
			Object object) {
		disDialog4LoadData();
		showEmpty();
		loadingMore=false;
	}
	
	private void setSearchResult(Object object){
		LLPageInfo norrariaPageInfoTemp=null;
		ArrayList<ProductBean> productBeans=null;
		if(object!=null&&object instanceof LLPageInfo){
			norrariaPageInfoTemp=(LLPageInfo) object;
			productBeans=(ArrayList<ProductBean>) norrariaPageInfoTemp.getData();
		}
		
		// A page number above 1 marks a follow-up page, and its items are appended only while a
		// load-more request is still flagged. A null result or page 1 falls to the else branch and
		// replaces the list.
		if(norrariaPageInfoTemp!=null&&norrariaPageInfoTemp.getCurrentPage()>1){
			if(loadingMore){
				loadingMore=false;
				currentPageInfo.setCurrentPage(norrariaPageInfoTemp.getCurrentPage());
				products.addAll(productBeans);
				productListAdapter.notifyDataSetChanged();
			}
			setLoadMoreTip();
			showEmpty();
		}else{
			loadingMore=false;
			// Replaces the data and builds a fresh adapter, so a first-page result discards
			// whatever was shown before.
			products=productBeans;
			productListAdapter=new ProductListAdapter(this, products);
			resultListView.setAdapter(productListAdapter);
			currentPageInfo=norrariaPageInfoTemp;
			setLoadMoreTip();
			showEmpty();
		}
	}
	
	

	private void setLoadMoreView(){
		loadMoreView = LayoutInflater.from(this).inflate(R.layout.load_more, null);
		loadMoreTip=(TextView)loadMoreView.findViewById(R.id.load_more_tip);
		loadMoreProgressBar =(ProgressBar) loadMoreView.findViewById(R.id.load_more_progress);
		// Added before setSearchResult sets any adapter, which ListView on older Android versions
		// requires for footer views.
		resultListView.addFooterView(loadMoreView);
		resultListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fetches more when pages remain and the last visible row is within four of the
				// total. For example, first 0 with 10 visible and 14 total gives 0+10+4 = 14 >=
				// 14, so the next page is requested. The total includes the footer row.
				if(currentPageInfo!=null&&currentPageInfo.getCurrentPage()<currentPageInfo.getLastPage()&&(firstVisibleItem+visibleItemCount+4)>=totalItemCount){
					 loadMoreData();
				 }
			}
		});
	}
	
	private void setLoadMoreTip(){
		// Once the current page reaches the last page, the spinner is hidden and the tip shows a
		// finished message with the adapter's row count. Otherwise it shows a loading message next
		// to the spinner.
		if(currentPageInfo.getCurrentPage()>=currentPageInfo.getLastPage()){
			String tip="加载完毕";
			if(productListAdapter!=null) tip+="，共"+productListAdapter.getCount()+"条数据";
			loadMoreTip.setText(tip);
			loadMoreProgressBar.setVisibility(View.GONE);
		}else{
			loadMoreTip.setText("正在加载数据");
			loadMoreProgressBar.setVisibility(View.VISIBLE);
		}
	}
	
	private void showEmpty(){
		// A null or empty list shows the empty view and hides the footer, so no load-more tip
		// appears below an empty list.
		if(products==null||products.size()==0){
			view4Empty.setVisibility(View.VISIBLE);
			loadMoreView.setVisibility(View.GONE);
		}else{
			view4Empty.setVisibility(View.GONE);
			loadMoreView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onCartDataChanged() {
		if(productListAdapter!=null){
			productListAdapter.notifyDataSetChanged();
		}
	}
}
