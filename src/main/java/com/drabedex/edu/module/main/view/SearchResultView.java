/*
 * Extends BaseView with two callbacks: one is handed a list of search entities, the other the
 * nested search data object from GsonSearch.
 */
package com.drabedex.edu.module.main.view;

import com.drabedex.edu.module.main.model.GsonSearch;
import com.drabedex.edu.module.main.model.SearchEntity;
import com.drabedex.module.common.base.BaseView;

import java.util.List;

public interface SearchResultView extends BaseView {

    void showSearchResults(List<SearchEntity> searchEntities);

    void showSearchData(GsonSearch.GsonSearchData searchData);
}
