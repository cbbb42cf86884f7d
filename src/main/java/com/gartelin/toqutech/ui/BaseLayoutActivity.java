/*
 * Base for screens built from one layout: subclasses give the layout id and fill their views.
 * onCreate runs setContentView, ButterKnife.bind and initViews in that order, and onDestroy
 * unbinds the bound views.
 */
package com.gartelin.toqutech.ui;

import android.os.Bundle;

import butterknife.ButterKnife;

public abstract class BaseLayoutActivity extends BaseActivity {

	/**
	 * 取得布局文件ID
	 *
	 * @return
	 */
	protected abstract int getLayoutId();

	/**
	 * 初始化视图
	 */
	protected abstract void initViews();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before ButterKnife.bind, so the views it looks up exist;
		// initViews runs after binding.
		setContentView(getLayoutId());

		// 绑定ButterKnife
		ButterKnife.bind(this);

		// 初始化视图
		initViews();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 解绑ButterKnife
		ButterKnife.unbind(this);
	}
}
