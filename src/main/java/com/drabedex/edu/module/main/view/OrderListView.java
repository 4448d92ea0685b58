/*
 * Extends BaseView with one callback that is handed a list of order entities.
 */
package com.drabedex.edu.module.main.view;

import com.drabedex.edu.module.main.model.OrderEntity;
import com.drabedex.module.common.base.BaseView;

import java.util.List;

public interface OrderListView extends BaseView {
    void showOrders(List<OrderEntity> orders);
}
