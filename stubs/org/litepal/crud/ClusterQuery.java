// Stand-in for LitePal's ClusterQuery: a where/order query built by DataSupport.where(...), run by find(Class).
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

	String[] mConditions;
	String mOrderBy;

	ClusterQuery() {
	}

	public ClusterQuery order(String column) {
		mOrderBy = column;
		return this;
	}

	public <T> List<T> find(Class<T> modelClass) {
		return DataSupport.query(modelClass, mConditions, mOrderBy);
	}
}
