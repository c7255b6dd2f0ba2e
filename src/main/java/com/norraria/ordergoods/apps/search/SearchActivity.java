/*
 * Search screen where typing asks the server for suggestions, and an empty field shows the saved
 * history of up to 10 words. Each non-empty text change sends a SearchSuggestAction tagged with a
 * new suggestTask id. asyncHttpSuccess shows only the reply for the latest id and hides the
 * history while suggestions show. The IME search key, Enter, the search button, a history row and
 * a suggestion row all end in searchProducts. That method moves the word to the front of the
 * history, stores it, and opens SearchResultActivity with "search_word". onCreate must build the
 * views before the footer is added and load the history before it is shown.
 */
package com.norraria.ordergoods.apps.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.appcore.asyncwork.AsyncHttpUICallBack;
import com.dh.appcore.asyncwork.AsyncHttpUtil;
import com.dh.appcore.util.ValueStorage;
import com.norraria.ordergoods.BaseActivity;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.utils.StringUtil;
import com.norraria.ordergoods.widget.LLToast;

import java.util.ArrayList;

import org.json.JSONArray;

public class SearchActivity extends BaseActivity implements
		AsyncHttpUICallBack, View.OnClickListener {
	private EditText searchWordEdit;
	private ListView historyListView;
	private ArrayList<String> historyWords;
	private SearchHistoryListAdapter historyListAdapter;
	/**
	 * This is the ValueStorage key under which the history is kept as a JSON array string.
	 */
	public static final String SEARCH_HISTORY = "search_history";

	private ListView suggestListView;
	private SearchSuggestAction searchSuggestAction;
	/**
	 * Task id of the latest suggestion request; a reply with another id is stale and ignored.
	 */
	private int suggestTask;
	/**
	 * Holds the suggestion list from the latest accepted reply. It stays null until the first such
	 * reply and is replaced by each later one.
	 */
	ArrayList<SearchSuggest> searchSuggests;
	SearchSuggestListAdapter suggestListAdapter;
	private View historyFooterView;

	private View searchButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_search);

		initView();
		// The footer is added before setHistoryView sets the list's adapter.
		setHistoryFooterView();

		getSearchHistory();
		setHistoryView();

	}

	/**
	 * This store id is sent with every suggestion request.
	 */
	private String storeId = "5013";

	public void initView() {
		searchWordEdit = (EditText) findViewById(R.id.search_word);
		searchButton = findViewById(R.id.search_button);
		// The search button stays hidden until the field holds text.
		searchButton.setVisibility(View.GONE);
		searchButton.setOnClickListener(this);
		searchWordEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		historyListView = (ListView) findViewById(R.id.search_history_listView);
		suggestListView = (ListView) findViewById(R.id.search_suggest_listView);
		historyWords = new ArrayList<String>();
		historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String history = historyWords.get(position);
				searchProducts(history);
			}
		});

		suggestListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String query_text = searchSuggests.get(position)
						.getQuery_text();
				searchProducts(query_text);
			}
		});

		searchWordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s != null) {
					String searchKey = s.toString();
					if (!StringUtil.isNull(searchKey)) {// 请求智能搜索
						searchButton.setVisibility(View.VISIBLE);
						searchSuggest(searchKey);
						return;
					}

				}
				// searchKey 为空; a suggestion reply still on its way is stale
				suggestTask++;
				if (searchSuggests != null) {
					searchSuggests.clear();
				}
				if (suggestListAdapter != null) {
					suggestListAdapter.notifyDataSetChanged();
				}
				suggestListView.setVisibility(View.GONE);
				searchButton.setVisibility(View.GONE);
				setHistoryView();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		searchWordEdit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH
								|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {// 按下搜索键
							search();
							return true;
						}
						return false;
					}
				});
	}

	private void search() {
		hideSoftInput();
		String searchKey = null;
		if (searchWordEdit.getText() != null) {
			searchKey = searchWordEdit.getText().toString();
		}
		// Submitting an empty field clears the suggestions, shows the history again and prompts
		// for a keyword instead of searching.
		if (StringUtil.isNull(searchKey)) {
			if (searchSuggests != null) {
				searchSuggests.clear();
			}
			if (suggestListAdapter != null) {
				suggestListAdapter.notifyDataSetChanged();
			}
			suggestListView.setVisibility(View.GONE);
			setHistoryView();
			LLToast.showToast(this, "请输入搜索关键词");
		} else {
			searchProducts(searchKey);
		}
	}

	private void setHistoryFooterView() {
		historyFooterView = getLayoutInflater().inflate(
				R.layout.search_history_footer, null);
		historyListView.addFooterView(historyFooterView);
		View searchHistoryFooter = historyListView
				.findViewById(R.id.search_history_footer);
		searchHistoryFooter.setOnClickListener(this);
	}

	private void searchProducts(String searchKey) {
		// Removing before inserting at the front keeps words unique: with [a, b, c], searching "b"
		// gives [b, a, c].
		historyWords.remove(searchKey);
		historyWords.add(0, searchKey);
		saveSearchHistory();
		historyListAdapter.notifyDataSetChanged();

		// The history list is rebuilt only when no suggestions are showing, so a visible
		// suggestion list is left in place.
		if (searchSuggests == null || searchSuggests.size() == 0) {
			setHistoryView();
		}
		Intent intent = new Intent(this, SearchResultActivity.class);
		intent.putExtra("search_word", searchKey);
		startActivity(intent);

	}

	private void searchSuggest(String searchKey) {
		searchSuggestAction = new SearchSuggestAction(storeId, searchKey);
		// Pre-incrementing gives each request a fresh id, and asyncHttpSuccess compares the
		// reply's task against that id.
		AsyncHttpUtil.asyncHttpRequest(this, ++suggestTask, searchSuggestAction, this);
		return;
	}

	private void getSearchHistory() {
		try {
			String history = ValueStorage.getString(SEARCH_HISTORY);
			// Only a stored value that is a JSON array is read, and at most its first 10 entries.
			// Any exception is logged and keeps whatever words were read before it.
			if (StringUtil.isJsonArray(history)) {
				JSONArray jsonArray = new JSONArray(history);
				int size = jsonArray.length();
				String json;
				for (int i = 0; i < size; i++) {
					if (10 == i) {
						break;
					}
					json = jsonArray.getString(i);
					historyWords.add(json);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setHistoryView() {
		// A new adapter is made on each call so that it picks up the current list size for its
		// last-row divider.
		historyListAdapter = new SearchHistoryListAdapter(this, historyWords);
		historyListView.setAdapter(historyListAdapter);
		if (historyWords == null || historyWords.size() == 0) {
			historyListView.setVisibility(View.GONE);
		} else {
			historyListView.setVisibility(View.VISIBLE);
		}
	}

	private void saveSearchHistory() {
		JSONArray jsonArray = new JSONArray();
		int size = historyWords.size();
		for (int i = 0; i < size; i++) {
			// Only the first 10 words are saved, even though the in-memory list can grow longer
			// during the session.
			if (10 == i) {
				break;
			}
			jsonArray.put(historyWords.get(i));
		}
		ValueStorage.put(SEARCH_HISTORY, jsonArray.toString());

	}

	@Override
	public void asyncHttpCache(Object task, Object cache) {
	}

	@Override
	public void asyncHttpSuccess(Object task, int resultCode, Object response) {
		// Stale replies and responses other than an ArrayList are ignored. An empty list hides the
		// suggestions but leaves the history visibility unchanged.
		if (response == null || !task.equals(suggestTask)) {
			return;
		}
		// Any response that is not an ArrayList is ignored, and the list is cast unchecked to
		// suggestions.
		if (response instanceof ArrayList) {
			searchSuggests = (ArrayList<SearchSuggest>) response;

			if (searchSuggests == null || searchSuggests.size() == 0) {
				suggestListView.setVisibility(View.GONE);
				return;
			}

			historyListView.setVisibility(View.GONE);
			suggestListView.setVisibility(View.VISIBLE);
			suggestListAdapter = new SearchSuggestListAdapter(this,
					searchSuggests);
			suggestListView.setAdapter(suggestListAdapter);
		}
	}

	@Override
	public void asyncHttpFailed(Object task, int errorCode, String showMsg,
			Object failException) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_button:
			search();
			break;
		case R.id.search_history_footer:
			// Clearing the history saves an empty JSON array and hides the history list.
			historyWords.clear();
			saveSearchHistory();
			setHistoryView();
			break;

		default:
			break;
		}
	}

}
