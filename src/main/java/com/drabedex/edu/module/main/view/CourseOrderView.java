/*
 * Extends BaseView with two callbacks: one is handed an order entity, the other a course info
 * entity.
 */
package com.drabedex.edu.module.main.view;

import com.drabedex.edu.module.main.model.CourseInfoEntity;
import com.drabedex.edu.module.main.model.OrderEntity;
import com.drabedex.module.common.base.BaseView;

public interface CourseOrderView extends BaseView {
    void showOrder(OrderEntity orderEntity);

    void showOrderCourse(CourseInfoEntity courseInfoEntity);
}
