/*
 * Lists the download records for task 100 whose task_status is not 5, and keeps their progress
 * live through a download listener. The fragment adds this listener to the DownloadManager in
 * onActivityCreated and removes it in onDestroy. Like DownloadedFragment, loadItems maps each
 * record's data id to a LocalDataStore entity held in the shared items list. The host is cast to
 * DownloadingListener on attach and calls setAllChecked and deleteChecked. deleteChecked removes
 * each flagged entry from local storage, the download manager and disk, then reports a selection
 * size of 0. Progress and status callbacks copy byte counts and status onto the matching entity
 * and redraw the list.
 */
package com.drabedex.edu.module.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrarel.module.download.AbstractDownloadListener;
import com.zenrarel.module.download.DownloadManager;
import com.zenrarel.module.download.ExecutorProvider;
import com.zenrarel.module.download.db.DownloadDatabase;
import com.zenrarel.module.download.db.sql.DownloadQuery;
import com.zenrarel.module.download.db.sql.SqlValues;
import com.zenrarel.module.download.db.sql.WhereClause;
import com.zenrarel.module.download.model.DownloadInfo;
import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.adapter.MyTestItemAdapter;
import com.drabedex.edu.module.main.model.MyTestEntity;
import com.drabedex.edu.module.main.util.LocalDataStore;
import com.drabedex.module.common.base.BaseFragment;
import com.drabedex.module.common.util.LogUtils;
import com.drabedex.module.common.widget.recycler.adapter.BaseRecyclerAdapter.OnItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadingFragment extends BaseFragment {
    /**
     * Bundle key under which newInstance stores the type and onCreate reads it back.
     */
    private static final String ARG_TYPE = "type";
    /**
     * Set on attach from the host; callers check it for null because the cast may fail.
     */
    public DownloadingListener listener;
    private int type;
    private RecyclerView recyclerView;
    private MyTestItemAdapter adapter;
    private LinearLayout loadingLayout;
    private ImageView emptyIcon;
    private TextView emptyText, loadingText;
    private Button resetButton;
    /**
     * Shared with the adapter by reference; loadItems refills it and the download callbacks mutate
     * its entities in place.
     */
    private List<MyTestEntity> items = new ArrayList<>();
    private DownloadDatabase downloadDatabase;

    /**
     * Keeping type in the arguments Bundle lets it survive fragment recreation.
     */
    public static DownloadingFragment newInstance(int type) {
        DownloadingFragment fragment = new DownloadingFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
           // A host that does not implement DownloadingListener makes the cast throw; the
           // exception is printed and listener keeps its previous value.
           listener = (DownloadingListener) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (DownloadingListener) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments from newInstance; otherwise getArguments() returns null and this throws.
        type = getArguments().getInt(ARG_TYPE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_downloading;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        recyclerView=rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager mManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mManager);
        emptyIcon = rootView.findViewById(R.id.iv_msg);
        emptyText = rootView.findViewById(R.id.tv_msg);
        loadingLayout = rootView.findViewById(R.id.lin_loading);
        loadingText = rootView.findViewById(R.id.tv_loading);
        resetButton = rootView.findViewById(R.id.btn_reset);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the widgets to the loading state with the text "加载中..." (Loading...)
                // and hides the button.
                loadingLayout.setVisibility(View.VISIBLE);
                emptyIcon.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
                loadingText.setVisibility(View.VISIBLE);
                loadingText.setText("加载中...");
                resetButton.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter wraps items itself, so later in-place changes show after
        // notifyDataSetChanged.
        adapter = new MyTestItemAdapter(context, "", items, R.layout.item_my_downloading);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener<MyTestEntity>() {
            @Override
            public void onItemClick(View itemView, int position, int id, MyTestEntity data) {

            }
        });
        // The database must exist before loadItems queries it. The listener is added after
        // loading, so callbacks find items already filled.
        downloadDatabase = new DownloadDatabase(context, ExecutorProvider.get());
        loadItems(100);
        //添加下载监听
        DownloadManager.getInstance(context).addListener(downloadListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.debug("====onDestroy==");
        //移除监听
        DownloadManager.getInstance(context).removeListener(downloadListener);
    }

    private DownloadInfo[] queryDownloadInfos(int taskId) {
        DownloadQuery downloadQuery = new DownloadQuery();
        // The opposite filter to DownloadedFragment: for taskId 100, task_status != 5 AND task_id
        // = "100".
        downloadQuery.setWhere(new WhereClause().where("task_status", SqlValues.notEqual(), 5).and()
                .where("task_id", SqlValues.equal(), String.valueOf(taskId)));
        return downloadDatabase.query(downloadQuery);
    }

    private void loadItems(int taskId) {
        DownloadInfo[] downloadInfo = queryDownloadInfos(taskId);
        // A null or empty result shows the empty state without clearing items, so earlier rows
        // remain.
        if (downloadInfo != null && downloadInfo.length > 0) {
            loadingLayout.setVisibility(View.GONE);
            emptyIcon.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            items.clear();
            for (DownloadInfo myInfo : downloadInfo){
                // A non-numeric data id makes parseInt throw NumberFormatException; records with
                // no stored entity are skipped.
                MyTestEntity testEntity= LocalDataStore.getMyTest(Integer.parseInt(myInfo.getDataId()));
                if(testEntity!=null){
                    items.add(testEntity);
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            loadingLayout.setVisibility(View.VISIBLE);
            emptyIcon.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.GONE);
            loadingText.setText("没有相关信息...");
            resetButton.setVisibility(View.GONE);
        }
    }

    /**
     * Deletes every task-100 record whose parsed data id equals my_id, removing it from the
     * download manager and deleting its file and the ".tmp" sibling.
     */
    private void  deleteItem(int my_id){
        DownloadInfo[] downloadInfo = queryDownloadInfos(100);
        if (downloadInfo != null && downloadInfo.length > 0) {
            for (DownloadInfo myInfo : downloadInfo){
                if(Integer.parseInt(myInfo.getDataId())==my_id){
                    DownloadManager.getInstance(context).remove(false,myInfo.getId(),null);
                    //删除缓存数据
                    File file = new File(myInfo.getFilePath());
                    if (file.exists()) {
                        file.delete();
                    }
                    String path=myInfo.getFilePath()+".tmp";
                    File tempfile = new File(path);
                    if (tempfile.exists()) {
                        tempfile.delete();
                    }
                }
            }
            // items is unchanged here; the caller removes the entity after this returns, so this
            // size check still counts it.
            adapter.notifyDataSetChanged();

            if (items != null && items.size() > 0) {
                loadingLayout.setVisibility(View.GONE);
                emptyIcon.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
            } else {
                loadingLayout.setVisibility(View.VISIBLE);
                emptyIcon.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.VISIBLE);
                loadingText.setVisibility(View.GONE);
                loadingText.setText("没有相关信息...");
                resetButton.setVisibility(View.GONE);
            }

            // Only reached when the query returned at least one record.
            if (listener != null) {
                listener.onSelectionChanged(0);
            }
        }
    }
    public interface DownloadingListener {
        void onSelectionChanged(int size);
    }

    /**
     * Both callbacks find the first entity whose my_id equals the record's parsed data id and copy
     * its downloaded bytes, total size and status. For example, a record with data id "42" at 300
     * of 1000 bytes sets entity 42 to 300/1000. The whole adapter is then redrawn, even when no
     * entity matched.
     */
    private AbstractDownloadListener downloadListener = new AbstractDownloadListener() {
        @Override
        public void onProgress(DownloadInfo downloadInfo) {
            LogUtils.debug("onProgress:"+downloadInfo.getDownloadedBytes()+"/"+downloadInfo.getTotalSize());
            // break stops at the first match, so a duplicate my_id later in items is never
            // updated.
            for(MyTestEntity testEntity:items){
                if(testEntity.getMy_id()==Integer.parseInt(downloadInfo.getDataId())){
                    testEntity.setDownloadedBytes(downloadInfo.getDownloadedBytes());
                    testEntity.setTotalSize(downloadInfo.getTotalSize());
                    testEntity.setMStatus(downloadInfo.getStatus());
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onUpdateStatus(DownloadInfo downloadInfo) {
            LogUtils.debug("onUpdateStatus----" + " taskId:" + downloadInfo.getTaskId() + "  status:" + downloadInfo.getStatus());
            // Same update as onProgress, also triggered when only the status changes.
            for(MyTestEntity testEntity:items){
                if(testEntity.getMy_id()==Integer.parseInt(downloadInfo.getDataId())){
                    testEntity.setDownloadedBytes(downloadInfo.getDownloadedBytes());
                    testEntity.setTotalSize(downloadInfo.getTotalSize());
                    testEntity.setMStatus(downloadInfo.getStatus());
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    };
    /**
     * 全选或全不选
     */
    public void setAllChecked(int isCheck){
        // Sets the same flag on every entry; an empty list shows the empty state instead.
        if (items != null&& items.size() > 0) {
            loadingLayout.setVisibility(View.GONE);
            emptyIcon.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            for(MyTestEntity testEntity:items){
                testEntity.setIsCheck(isCheck);
            }
            adapter.notifyDataSetChanged();
        } else {
            loadingLayout.setVisibility(View.VISIBLE);
            emptyIcon.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.GONE);
            loadingText.setText("没有相关信息...");
            resetButton.setVisibility(View.GONE);
        }

    }
    /**
     * 删除选中
     */
    public void deleteChecked(){
        // An explicit Iterator allows removal during the walk without a
        // ConcurrentModificationException.
        if(items!=null&&items.size()>0){
            Iterator<MyTestEntity> iterator= items.iterator();
            while (iterator.hasNext()){
                MyTestEntity entity=iterator.next();
                // Only entries flagged 2 are deleted: first from local storage, then their
                // download record and files, then from items.
                if(entity.getIsCheck()==2){
                    LocalDataStore.deleteMyTest(entity.getMy_id());
                    deleteItem(entity.getMy_id());
                    iterator.remove();
                }
            }
            adapter.notifyDataSetChanged();
            if (items != null&& items.size() > 0) {
                loadingLayout.setVisibility(View.GONE);
                emptyIcon.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
            } else {
                loadingLayout.setVisibility(View.VISIBLE);
                emptyIcon.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.VISIBLE);
                loadingText.setText("没有相关信息...");
                resetButton.setVisibility(View.GONE);
            }
            // Clears the remaining flags to 0 and redraws, consistent with the selection size of 0
            // reported next.
            setAllChecked(0);
            if (listener != null) {
                listener.onSelectionChanged(0);
            }
        }
    }
}
