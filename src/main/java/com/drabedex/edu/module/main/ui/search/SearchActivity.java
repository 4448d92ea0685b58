/*
 * Runs a search screen that switches between a panel of past and popular keywords and a panel of
 * course results. A keyword can come from typing and pressing Enter, the search button, or tapping
 * a history or hot item. All of these funnel into doSearch, which checks the text, hides the
 * keyboard and asks the presenter for results, passing the user's auth and uid or blanks when no
 * user is stored. The presenter answers through showSearchResults for hot keywords, requested once
 * in onCreate, and through showSearchData for results. showSearchData builds one row per course
 * and saves lastKeyword to local history only when some result came back. Emptying the input,
 * through the TextWatcher, brings the history panel back.
 */
package com.drabedex.edu.module.main.ui.search;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.presenter.SearchHistoryPresenter;
import com.drabedex.edu.module.main.view.SearchResultView;
import com.drabedex.edu.module.main.model.CourseEntity;
import com.drabedex.edu.module.main.model.GsonSearch;
import com.drabedex.edu.module.main.model.SearchEntity;
import com.drabedex.edu.module.main.model.UserEntity;
import com.drabedex.edu.module.main.ui.course.CourseActivity;
import com.drabedex.edu.module.main.ui.course.CourseHotInfoActivity;
import com.drabedex.edu.module.main.util.AppPrefs;
import com.drabedex.edu.module.main.util.LocalDataStore;
import com.drabedex.edu.module.main.widget.SearchHistoryView;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.glide.ImageLoader;

import java.util.List;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity implements SearchResultView {

    /**
     * 返回按钮
     */
    private ImageView backButton;

    /**
     * 历史和热门布局
     */
    private LinearLayout historyContainer;

    /**
     * 搜索结果布局
     */
    private LinearLayout resultContainer;

    /**
     * 搜索结果课程列表
     */
    private LinearLayout courseListContainer;

    /**
     * 搜索结果热门列表
     */
    private LinearLayout hotCourseContainer;

    /**
     * Heading over the first result list; shown only when that list has items.
     */
    private TextView courseTitle;

    /**
     * Heading over the second result list; shown only when that list has items.
     */
    private TextView hotTitle;

    /**
     * 搜索框
     */
    private EditText searchInput;

    /**
     * 清除搜索按钮
     */
    private ImageView clearButton;

    /**
     * 搜索按钮
     */
    private Button searchButton;

    /**
     * 历史搜索
     */
    private SearchHistoryView historyView;

    /**
     * 热门搜索
     */
    private SearchHistoryView hotView;

    /**
     * Created and attached in onCreate and detached in onDestroy; it calls back showSearchData and
     * showSearchResults.
     */
    private SearchHistoryPresenter searchPresenter;

    /**
     * Keyword of the latest search sent; showSearchData writes it to local history once results
     * arrive, so it must be set by the time that callback runs.
     */
    private String lastKeyword;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initViews() {
        this.backButton = findViewById(R.id.iv_toolbar_back);
        this.historyContainer = findViewById(R.id.lin_1);
        this.resultContainer = findViewById(R.id.lin_2);
        this.courseListContainer = findViewById(R.id.lin_tbjc);
        this.hotCourseContainer = findViewById(R.id.lin_jpkc);
        this.courseTitle = findViewById(R.id.tv_1);
        this.hotTitle = findViewById(R.id.tv_2);
        this.searchInput = findViewById(R.id.et_search);
        this.clearButton = findViewById(R.id.iv_search_del);
        this.searchButton = findViewById(R.id.btn_search);
        this.historyView = findViewById(R.id.search_history_view);
        this.hotView = findViewById(R.id.search_hot_view);
    }

    @Override
    public void initListeners() {
        /**
         * 返回上一页
         */
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /**
         * 历史搜索
         */
        historyView.setSearchHistoryListener(new SearchHistoryView.SearchHistoryListener() {
            @Override
            public void onItemClick(SearchEntity entity) {
                // setText fires the TextWatcher, which shows the clear button for non-empty text;
                // doSearch then reads the keyword back from the field.
                searchInput.setText(entity.getKeyword());
                doSearch();
            }

            @Override
            public void onClearClick() {
                showClearHistoryDialog();
            }
        });
        /**
         * 点击软键盘上的键
         */
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Repeats of a held Enter key are ignored, and only its key-down searches. Returning
                // true consumes the key, so the EditText never handles Enter itself.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getRepeatCount() == 0) {
                    // Key-up of the same first Enter press also returns true, so neither half
                    // reaches the EditText.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        doSearch();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        /**
         * 搜索按钮
         */
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch();
            }
        });
        /**
         * 热门搜索
         */
        hotView.setSearchHistoryListener(new SearchHistoryView.SearchHistoryListener() {
            @Override
            public void onItemClick(SearchEntity entity) {
                searchInput.setText(entity.getKeyword());
                doSearch();
            }

            @Override
            public void onClearClick() {
            }
        });
        /**
         * 搜索框的监听
         */
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty here: the history panel returns, both
                // result lists lose their rows, and results and the clear button are hidden.
                if (StringUtils.isEmpty(s.toString().trim())) {
                    //清空搜索框内容
                    historyContainer.setVisibility(View.VISIBLE);
                    courseListContainer.removeAllViews();
                    hotCourseContainer.removeAllViews();
                    resultContainer.setVisibility(View.GONE);
                    clearButton.setVisibility(View.GONE);
                } else {

                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        /**
         * 清除搜索框
         */
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty text triggers the TextWatcher reset; loadHistory then rereads the
                // store so that keywords saved by recent searches show up.
                searchInput.setText("");
                loadHistory();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchPresenter = new SearchHistoryPresenter();
        // Attached before the hot-search request so the presenter has a view to deliver the
        // results to.
        searchPresenter.attachView(this);
        searchPresenter.loadHotSearch();
        loadHistory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching stops further presenter callbacks into this finished screen.
        searchPresenter.detachView();
    }

    /**
     * Rebuilds the history widget from LocalDataStore each time; a null or empty list hides the
     * whole widget, not just its items.
     */
    private void loadHistory() {
        historyView.setDelVisibility(View.VISIBLE);
        historyView.setTitle("历史搜索");
        List<SearchEntity> list = LocalDataStore.getSearchHistory();
        if (list != null && list.size() > 0) {
            historyView.setList(list);
            historyView.setVisibility(View.VISIBLE);
        } else {
            historyView.setVisibility(View.GONE);
        }
    }

    private void showClearHistoryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("是否删除历史搜索记录");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //清空历史搜索
                LocalDataStore.clearSearchHistory();
                historyView.clearHistory();
            }
        });
        builder.create();
        builder.show();
    }

    private void doSearch() {
        String keyword = searchInput.getText().toString();
        // An empty field gets a toast and focus and sends no request; the check is on the
        // untrimmed text.
        if (StringUtils.isEmpty(keyword)) {
            searchInput.setText("");
            searchInput.requestFocus();
            searchInput.setFocusable(true);
            ToastUtils.show("请输入关键字...");
            return;
        }
        /**
         * 隐藏软键盘
         */
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view in the window supplies the same window token; the back button is just a view
        // that is always present.
        imm.hideSoftInputFromWindow(backButton.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        /**
         * 将光标移至文字末尾
         */
        searchInput.setSelection(searchInput.getText().length());
        /**
         * 执行搜索
         */
        requestSearch(keyword);
        lastKeyword = keyword;
    }

    /**
     * 请求网络搜索数据
     */
    private void requestSearch(String keyword) {
        // A stored user sends the saved auth value and its uid; with no user, an empty auth and
        // uid 0 are sent.
        UserEntity user = LocalDataStore.getUser();
        if (user != null) {
            String auth = AppPrefs.getUserAuth();
            searchPresenter.searchData(auth, user.getUid(), keyword);
        } else {
            searchPresenter.searchData("", 0, keyword);
        }
    }

    @Override
    public void showSearchData(GsonSearch.GsonSearchData entity) {
        // A null response, null data or two empty lists all end with the same "no info" toast and
        // leave the panels as they were.
        if (entity != null) {
            GsonSearch.GsonSearchResult searchResult = entity.getData();
            if (searchResult != null) {
                List<CourseEntity> courseList = searchResult.getJiaofu_list();
                List<CourseEntity> hotCourseList = searchResult.getJingpin_list();
                boolean hasCourses = false;
                boolean hasHotCourses = false;
                if (courseList != null && courseList.size() > 0) {
                    hasCourses = true;
                }
                if (hotCourseList != null && hotCourseList.size() > 0) {
                    hasHotCourses = true;
                }
                if (hasCourses || hasHotCourses) {
                    historyContainer.setVisibility(View.GONE);
                    resultContainer.setVisibility(View.VISIBLE);
                    // Old rows are removed before new ones are added, so repeated searches don't
                    // stack results.
                    courseListContainer.removeAllViews();
                    hotCourseContainer.removeAllViews();
                    /**
                     * 教辅系列
                     */
                    if (hasCourses) {
                        courseTitle.setVisibility(View.VISIBLE);
                        for (final CourseEntity course : courseList) {
                            View view = LayoutInflater.from(context).inflate(R.layout.layout_search_course, null);
                            courseListContainer.addView(view);
                            ImageView imageView = view.findViewById(R.id.iv_1);
                            ImageLoader.load(course.getThumb(), R.drawable.red_background_image, imageView);
                            TextView titleText = view.findViewById(R.id.tv_1);
                            titleText.setText(course.getTitle());
                            TextView countText = view.findViewById(R.id.tv_2);
                            // With study_num null only the lesson count shows; e.g. course_num 12
                            // and study_num 3 give "共12讲 已学3课", while a null study_num gives
                            // "共12讲".
                            if (course.getStudy_num() != null) {
                                countText.setText("共" + course.getCourse_num() + "讲 已学" + course.getStudy_num() + "课");
                            } else {
                                countText.setText("共" + course.getCourse_num() + "讲");
                            }
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The opened course is a fresh entity with id -1 and empty
                                    // title and thumb, carrying only type, subject, xueqi and
                                    // grade, sent with the extra "type" set to 1.
                                    CourseEntity courseEntity = new CourseEntity();
                                    courseEntity.setId(-1);
                                    courseEntity.setTitle("");
                                    courseEntity.setThumb("");
                                    courseEntity.setType(course.getType());
                                    courseEntity.setSubject(course.getSubject());
                                    courseEntity.setXueqi(course.getXueqi());
                                    courseEntity.setGrade(course.getGrade());
                                    Intent intent = new Intent(context, CourseActivity.class);
                                    intent.putExtra("type", 1);
                                    intent.putExtra("course", courseEntity);
                                    startActivity(intent);
                                }
                            });
                        }
                    } else {
                        courseTitle.setVisibility(View.GONE);
                    }
                    /**
                     * 精品课程系列
                     */
                    if (hasHotCourses) {
                        hotTitle.setVisibility(View.VISIBLE);
                        for (final CourseEntity hotCourse : hotCourseList) {
                            View view = LayoutInflater.from(context).inflate(R.layout.layout_search_course_hot, null);
                            hotCourseContainer.addView(view);
                            ImageView imageView = view.findViewById(R.id.iv_1);
                            ImageLoader.load(hotCourse.getThumb(), R.drawable.red_background_image, imageView);
                            TextView titleText = view.findViewById(R.id.tv_1);
                            titleText.setText(hotCourse.getTitle());
                            TextView subtitleText = view.findViewById(R.id.tv_2);
                            // An empty title2 leaves the subtitle blank.
                            if (!StringUtils.isEmpty(hotCourse.getTitle2())) {
                                subtitleText.setText(hotCourse.getTitle2());
                            } else {
                                subtitleText.setText("");
                            }
                            TextView countText = view.findViewById(R.id.tv_3);
                            if (hotCourse.getStudy_num() != null) {
                                countText.setText("共" + hotCourse.getCourse_num() + "讲 已学" + hotCourse.getStudy_num() + "课");
                            } else {
                                countText.setText("共" + hotCourse.getCourse_num() + "讲");
                            }
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, CourseHotInfoActivity.class);
                                    // Hot courses open by their own id, passed under "keben_id",
                                    // unlike the first list.
                                    intent.putExtra("keben_id", hotCourse.getId());
                                    startActivity(intent);
                                }
                            });
                        }
                    } else {
                        hotTitle.setVisibility(View.GONE);
                    }
                    /**
                     * 保存搜索关键词
                     */
                    LocalDataStore.saveSearchKeyword(lastKeyword);
                } else {
                    ToastUtils.show("没有相关信息...");
                }
            } else {
                ToastUtils.show("没有相关信息...");
            }
        } else {
            ToastUtils.show("没有相关信息...");
        }
    }

    @Override
    public void showSearchResults(List<SearchEntity> entityList) {
        // A null or empty hot list leaves hotView unchanged, title included.
        if (entityList != null && entityList.size() > 0) {
            hotView.setTitle("热门搜索");
            hotView.setList(entityList);
        }
    }

}
