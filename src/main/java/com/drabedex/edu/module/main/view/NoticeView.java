/*
 * Extends BaseView with two string callbacks, one for a notice and one for notice detail.
 */
package com.drabedex.edu.module.main.view;

import com.drabedex.module.common.base.BaseView;

public interface NoticeView extends BaseView {
    void showNoticeDetail(String noticeDetail);

    void showNotice(String notice);

}
