/*
 * Lets the user search a list fetched from the URL passed in the intent, pick one SearchBean, and
 * hand it back as the activity result. init reads the extras, builds the adapter for the mode in
 * mType and makes the first getData call. getData chooses the request shape for that mode. Paged
 * modes advance page and set isMoreLoading after each non-empty page. The scroll listener,
 * attached only in some modes, calls getData again when the list comes to rest at its end.
 * Pressing search either filters the loaded items in memory or resets paging and fetches again
 * with the keyword, depending on the mode.
 */
package com.velbevio.weinicaishuicommonbusiness.features.webview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.ObjectUtils;
import com.lzy.okgo.model.Response;
import com.velbevio.weinicaishuicommonbusiness.R;
import com.velbevio.weinicaishuicommonbusiness.common.api.VelbevioAPI;
import com.velbevio.weinicaishuicommonbusiness.common.base.BaseActivity;
import com.velbevio.weinicaishuicommonbusiness.common.bean.SearchBean;
import com.velbevio.weinicaishuicommonbusiness.common.callback.DialogCallback;
import com.velbevio.weinicaishuicommonbusiness.common.callback.LzyResponse;
import com.velbevio.weinicaishuicommonbusiness.common.utils.GsonUtil;
import com.velbevio.weinicaishuicommonbusiness.features.webview.adpater.SearchDepartmentAdapter;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchCommonActivity extends BaseActivity implements View.OnClickListener {
    EditText mCpSearchBox;
    RecyclerView mRecSearch;
    /**
     * Backing list given to every adapter; paged modes append each page here and then notify the
     * adapter, and the in-memory filter in onClick reads from it.
     */
    List<SearchBean> mSearchBeanList = new ArrayList<>();
    /**
     * Trimmed search text, set only when the search button is pressed, so the first request sends
     * an empty name.
     */
    String keyWord = "";
    private SearchDepartmentAdapter mSearchDepartmentAdapter;
    /**
     * Sent as pageInfo.currentPage, starting at 1; it goes up only after a non-empty page arrives,
     * so after pages 1 and 2 the next request sends 3. A new search resets it to 1.
     */
    int page = 1;
    /**
     * Mode code from Type; it picks the adapter, the request built in getData and what the search
     * button does, and it is COMPANY when the extra is absent.
     */
    private int mType = 0;
    /**
     * Gate for loading on scroll: false until a non-empty page arrives, and cleared before each
     * scroll-triggered request. An empty page leaves it false, which ends paging.
     */
    private boolean isMoreLoading;
    /**
     * Optional item passed in; in the map-body branch its applyUserId is added to the query.
     */
    private SearchBean mSearchBean;
    private String mCorpId;
    private String mUrl;
    private String mCompanyType;
    /**
     * Value 1 makes the EXPENSE_PEOPLE, APPLY_INFO and BROOWER_INFO requests use the JSON body
     * with staff ids instead of the flat map.
     */
    private int mSearchType;
    /**
     * Read only in EXPENSE_PEOPLE mode and stays null in every other mode.
     */
    private ArrayList<String> mEmployeeList;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_department;
    }

    @Override
    protected void init(Bundle savedInstanceState, View rootView) {
        mType = getIntent().getIntExtra("extra:webview_type", Type.COMPANY);
        mUrl = getIntent().getStringExtra("extra:url");
        mCorpId = getIntent().getStringExtra("extra:corp_id");
        mCompanyType = getIntent().getStringExtra("extra:company_type");
        mSearchType = getIntent().getIntExtra("searchType", 0);
        mSearchBean = getIntent().getParcelableExtra("extra:search_item");
        mCpSearchBox = findViewById(R.id.cp_search_box);
        mRecSearch = findViewById(R.id.rec_search);
        findViewById(R.id.iv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);


        mRecSearch.setLayoutManager(new LinearLayoutManager(this));
        // Only EXPENSE_PEOPLE, POSITION_INFO, APPLY_INFO, BROOWER_INFO and PROJECT_NAME get the
        // scroll listener. POSITION_LEVEL, TRAFFIC_TOOL and REIMBTYPE also page in getData but
        // fall to default here, so they fetch one page per search.
        switch (mType) {
            case Type.EXPENSE_PEOPLE:
                mSearchDepartmentAdapter = new SearchDepartmentAdapter(mSearchBeanList, Type.EXPENSE_PEOPLE);
                mRecSearch.setAdapter(mSearchDepartmentAdapter);
                mRecSearch.addOnScrollListener(mScrollListener);
                mEmployeeList = getIntent().getStringArrayListExtra("selectEmployeeList");
                break;
            case Type.PAYEE_DEPARTMENT:
                mSearchDepartmentAdapter = new SearchDepartmentAdapter(mSearchBeanList, Type.PAYEE_DEPARTMENT);
                mRecSearch.setAdapter(mSearchDepartmentAdapter);
                break;
            case Type.REIMBURSEMENT_TYPE:
                mSearchDepartmentAdapter = new SearchDepartmentAdapter(mSearchBeanList, Type.REIMBURSEMENT_TYPE);
                mRecSearch.setAdapter(mSearchDepartmentAdapter);
                break;
            case Type.POSITION_INFO:
                mSearchDepartmentAdapter = new SearchDepartmentAdapter(mSearchBeanList, Type.POSITION_INFO);
                mRecSearch.setAdapter(mSearchDepartmentAdapter);
                mRecSearch.addOnScrollListener(mScrollListener);
                break;
            case Type.APPLY_INFO:
                mSearchDepartmentAdapter = new SearchDepartmentAdapter(mSearchBeanList, Type.APPLY_INFO);
                mRecSearch.setAdapter(mSearchDepartmentAdapter);
                mRecSearch.addOnScrollListener(mScrollListener);
                break;
            case Type.BROOWER_INFO:
                mSearchDepartmentAdapter = new SearchDepartmentAdapter(mSearchBeanList, Type.BROOWER_INFO);
                mRecSearch.setAdapter(mSearchDepartmentAdapter);
                mRecSearch.addOnScrollListener(mScrollListener);
                break;
            case Type.PROJECT_NAME:
                mSearchDepartmentAdapter = new SearchDepartmentAdapter(mSearchBeanList, Type.PROJECT_NAME);
                mRecSearch.setAdapter(mSearchDepartmentAdapter);
                mRecSearch.addOnScrollListener(mScrollListener);
                break;
            default:
                mSearchDepartmentAdapter = new SearchDepartmentAdapter(mSearchBeanList, mType);
                mRecSearch.setAdapter(mSearchDepartmentAdapter);
                break;
        }
        // Reads the item from the adapter's current data, which is the filtered list after a local
        // search, so the position matches the row that was tapped. The item is returned under the
        // same extra key the caller used to pass one in.
        mSearchDepartmentAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent();
            intent.putExtra("extra:search_item", (SearchBean) adapter.getData().get(position));
            this.setResult(RESULT_OK, intent);
            this.finish();
        });
        // First load: page 1 and an empty keyword.
        getData();
    }

    /**
     * The default case comes first, but a switch still sends only the values without their own
     * label here: COMPANY, EXPENSE_PAY_DEPARTMENT, OTHER_FEE_TYPE, OUT_FEE_TYPE and any unknown
     * code.
     */
    private void getData() {
        switch (mType) {
            default:
                Map<String, Object> params = new HashMap<>();
                // One request with no page or keyword; searching in these modes then filters the
                // loaded items in memory.
                params.put("type", mCompanyType);
                VelbevioAPI.searchList(this, mUrl, params, new DialogCallback<LzyResponse<List<SearchBean>>>(this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<List<SearchBean>>> response) {
                        mSearchDepartmentAdapter.addData(response.body().info);
                        // Appends a snapshot of the adapter's whole data after each load.
                        tempList.addAll(mSearchDepartmentAdapter.getData());
                    }
                });
                break;
            case Type.PAYEE_DEPARTMENT:
                Map<String, Object> params2 = new HashMap<>();
                params2.put("corpId", mCorpId);
                VelbevioAPI.searchList(this, mUrl, params2, new DialogCallback<LzyResponse<List<SearchBean>>>(this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<List<SearchBean>>> response) {
                        mSearchDepartmentAdapter.addData(response.body().info);
                        tempList.addAll(mSearchDepartmentAdapter.getData());
                    }
                });
                break;
            case Type.REIMBURSEMENT_TYPE:
                Map<String, Object> params3 = new HashMap<>();
                // bizCode is read straight from the intent rather than kept in a field.
                params3.put("bizCode", getIntent().getStringExtra("biz_code"));
                VelbevioAPI.searchList(this, mUrl, params3, new DialogCallback<LzyResponse<List<SearchBean>>>(this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<List<SearchBean>>> response) {
                        mSearchDepartmentAdapter.addData(response.body().info);
                        tempList.addAll(mSearchDepartmentAdapter.getData());
                    }
                });
                break;
            case Type.POSITION_INFO:
            case Type.PROJECT_NAME:
            case Type.POSITION_LEVEL:
                commonSearch(null);
                break;
            case Type.EXPENSE_PEOPLE:
            case Type.APPLY_INFO:
            case Type.BROOWER_INFO:
                JSONObject pageInfo;
                JSONObject jParams;
                JSONObject jsonObject;
                Map<String, Object> map;
                String body;
                // JSON form, for example
                // {"pageInfo":{"currentPage":1},"params":{"name":"","staffIds":[...],"excludeIdsList":[...]}},
                // where both id arrays are built from the same employee list.
                if (mSearchType == 1) {
                    pageInfo = new JSONObject();
                    jParams = new JSONObject();
                    jsonObject = new JSONObject();
                    try {
                        pageInfo.put("currentPage", page);
                        jParams.put("name", keyWord);
                        jParams.put("staffIds", new JSONArray(mEmployeeList));
                        jParams.put("excludeIdsList", new JSONArray(mEmployeeList));
                        jsonObject.put("pageInfo", pageInfo);
                        jsonObject.put("params", jParams);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    body = jsonObject.toString();
                } else {
                    // Flat map form serialized by GsonUtil, with pageInfo nested as its own map;
                    // applyUserId is added only when a search item came in.
                    map = new HashMap<>();
                    map.put("corpId", mCorpId);
                    map.put("name", keyWord);
                    if (ObjectUtils.isNotEmpty(mSearchBean)) {
                        map.put("applyUserId", mSearchBean.applyUserId);
                    }
                    Map<String, Object> pageInfoMap = new HashMap<>();
                    pageInfoMap.put("currentPage", page);
                    map.put("pageInfo", pageInfoMap);
                    body = GsonUtil.toJson(map);
                }
                VelbevioAPI.search(this, mUrl, body, new DialogCallback<LzyResponse<SearchBean>>(this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<SearchBean>> response) {
                        // An empty records list leaves page unchanged and isMoreLoading as it was,
                        // so scrolling triggers no further requests.
                        if (!ObjectUtils.isEmpty(response.body().info.records)) {
                            page++;
                            mSearchBeanList.addAll(response.body().info.records);
                            // Stamps the mode on the new rows before the adapter redraws.
                            addSearchType();
                            mSearchDepartmentAdapter.notifyDataSetChanged();
                            isMoreLoading = true;
                        }
                    }
                });
                break;
            case Type.TRAFFIC_TOOL:
            case Type.REIMBTYPE:
                commonSearchList(null);
                break;
        }
    }

    /**
     * Paged search for POSITION_INFO, PROJECT_NAME and POSITION_LEVEL, sending corpId, keyword and
     * page. A null handler is replaced by the default one, which appends records like the
     * EXPENSE_PEOPLE branch but without addSearchType.
     */
    private void commonSearch(Consumer<Response<LzyResponse<SearchBean>>> onSuccess) {
        Map<String, Object> map = new HashMap<>();
        map.put("corpId", mCorpId);
        map.put("name", keyWord);
        Map<String, Object> pageCurMap = new HashMap<>();
        pageCurMap.put("currentPage", page);
        map.put("pageInfo", pageCurMap);
        if (null == onSuccess) {
            onSuccess = response -> {
                if (!ObjectUtils.isEmpty(response.body().info.records)) {
                    page++;
                    mSearchBeanList.addAll(response.body().info.records);
                    mSearchDepartmentAdapter.notifyDataSetChanged();
                    isMoreLoading = true;
                }
            };
        }
        // The anonymous callback can capture only an effectively final variable, and onSuccess may
        // have been reassigned above.
        Consumer<Response<LzyResponse<SearchBean>>> finalOnSuccess = onSuccess;
        VelbevioAPI.search(this, mUrl, map, new DialogCallback<LzyResponse<SearchBean>>(this) {
            @Override
            public void onSuccess(Response<LzyResponse<SearchBean>> response) {
                // Consumer.accept declares a checked Exception, so it must be caught here; an
                // error in the handler is only logged.
                try {
                    finalOnSuccess.accept(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same as commonSearch, but the response's info is itself the list rather than an object
     * holding records; used for TRAFFIC_TOOL and REIMBTYPE.
     */
    private void commonSearchList(Consumer<Response<LzyResponse<List<SearchBean>>>> onSuccess) {
        Map<String, Object> params = new HashMap<>();
        params.put("corpId", mCorpId);
        params.put("name", keyWord);
        Map<String, Object> pageCurMap = new HashMap<>();
        pageCurMap.put("currentPage", page);
        params.put("pageInfo", pageCurMap);
        if (null == onSuccess) {
            onSuccess = response -> {
                if (!ObjectUtils.isEmpty(response.body().info)) {
                    page++;
                    mSearchBeanList.addAll(response.body().info);
                    mSearchDepartmentAdapter.notifyDataSetChanged();
                    isMoreLoading = true;
                }
            };
        }
        Consumer<Response<LzyResponse<List<SearchBean>>>> finalOnSuccess = onSuccess;
        VelbevioAPI.searchList(this, mUrl, params, new DialogCallback<LzyResponse<List<SearchBean>>>() {
            @Override
            public void onSuccess(Response<LzyResponse<List<SearchBean>>> response) {
                try {
                    finalOnSuccess.accept(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only in BROOWER_INFO mode; on each page it rewrites searchType on every item, including
     * items from earlier pages.
     */
    private void addSearchType() {
        switch (mType) {
            case Type.BROOWER_INFO:
                for (int i = 0; i < mSearchBeanList.size(); i++) {
                    mSearchBeanList.get(i).searchType = mType;
                }
                break;
        }
    }

    // Loads the next page once the list has come to rest on its last item
    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Example: with 20 rows loaded and row 19 the last one visible, 19 == 20 - 1, so the
            // next page is requested.
            int lastItemPosition = layoutManager.findLastVisibleItemPosition();
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int state = recyclerView.getScrollState();
            // The visibleItemCount check matters for an empty list, where
            // findLastVisibleItemPosition returns -1 and itemCount - 1 is also -1.
            if (visibleItemCount > 0 && lastItemPosition == totalItemCount - 1 && state == RecyclerView.SCROLL_STATE_IDLE && isMoreLoading) {
                // Cleared before the request so that further idle events cannot start a second
                // request before this page returns.
                isMoreLoading = false;
                getData();
            }
        }
    };
    /**
     * Filled with adapter snapshots by the single-request loads in getData.
     */
    private List<SearchBean> tempList = new ArrayList<>();


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_cancel) {
            finish();
        } else if (id == R.id.tv_search) {
            // The keyword is kept in the field so that paged refetches send it as the name.
            keyWord = mCpSearchBox.getText().toString().trim();
            // Fully loaded lists are filtered locally, paged lists are reloaded with the keyword
            switch (mType) {
                case Type.COMPANY:
                case Type.PAYEE_DEPARTMENT:
                case Type.REIMBURSEMENT_TYPE:
                case Type.REIMBTYPE:
                case Type.TRAFFIC_TOOL:
                case Type.OTHER_FEE_TYPE:
                case Type.EXPENSE_PAY_DEPARTMENT:
                case Type.OUT_FEE_TYPE:
                    // An empty keyword puts the full loaded list back into the adapter.
                    if (!ObjectUtils.isEmpty(keyWord)) {
                        List<SearchBean> searches = new ArrayList<>();
                        for (SearchBean tmp : mSearchBeanList) {
                            // PAYEE_DEPARTMENT matches on code or name, so keyword 01 keeps an
                            // item with code A01 or with 01 in its name. The other modes match
                            // corpName, and use name only when corpName is empty, so an item with
                            // a corpName is never matched by its name.
                            if (mType == Type.PAYEE_DEPARTMENT) {
                                if (!ObjectUtils.isEmpty(tmp.code)) {
                                    if (tmp.code.contains(keyWord)) {
                                        searches.add(tmp);
                                    } else {
                                        if(ObjectUtils.isNotEmpty(tmp.name) && tmp.name.contains(keyWord)){
                                            searches.add(tmp);
                                        }
                                    }
                                } else {
                                    if(ObjectUtils.isNotEmpty(tmp.name) && tmp.name.contains(keyWord)){
                                        searches.add(tmp);
                                    }
                                }
                            } else {
                                if (!ObjectUtils.isEmpty(tmp.corpName)) {
                                    if (tmp.corpName.contains(keyWord)) {
                                        searches.add(tmp);
                                    }
                                } else {
                                    if (!ObjectUtils.isEmpty(tmp.name)) {
                                        if (tmp.name.contains(keyWord)) {
                                            searches.add(tmp);
                                        }
                                    }
                                }
                            }
                        }
                        // The filtered list becomes the adapter's data while mSearchBeanList stays
                        // whole, so the next search filters all loaded items again.
                        mSearchDepartmentAdapter.setNewData(searches);
                    } else {
                        mSearchDepartmentAdapter.setNewData(mSearchBeanList);
                    }

                    break;
                default:
                    // Clears old rows and redraws before refetching, so stale results disappear
                    // while the new first page is requested with the keyword.
                    mSearchBeanList.clear();
                    mSearchDepartmentAdapter.notifyDataSetChanged();
                    page = 1;
                    getData();
                    break;
            }
        }
    }

    /**
     * Mode codes passed in the extra:webview_type extra. The values must stay distinct because
     * they are used as switch labels in this class.
     */
    public interface Type {
        int COMPANY = 0;
        int EXPENSE_PEOPLE = 1;
        int PAYEE_DEPARTMENT = 2;
        int REIMBURSEMENT_TYPE = 3;
        int POSITION_INFO = 4;
        int APPLY_INFO = 5;
        int BROOWER_INFO = 6;
        int PROJECT_NAME = 7;
        int EXPENSE_PAY_DEPARTMENT = 8;
        int TRAFFIC_TOOL = 9;
        int OTHER_FEE_TYPE = 10;
        int POSITION_LEVEL = 11;
        int REIMBTYPE = 12;
        int OUT_FEE_TYPE = 13;
    }
}
