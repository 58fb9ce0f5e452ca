package com.valretec.artisan1.main.util;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.been.Category;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class CategoryUtil {

	/**
	 * 根据名称获取对应的类别ID
	 */
	public static String nameSet2IdSet(Context context, String categorySet) {
		// Unknown names are skipped and the trailing comma dropped; e.g. two known names give
		// "1,3". Empty input gives "".
		StringBuffer sb = new StringBuffer();
		if (context != null && !TextUtils.isEmpty(categorySet)) {
			String[] categoryArray = categorySet.split(",");
			for (int i = 0; i < categoryArray.length; i++) {
				String categoryName = categoryArray[i];
				Integer categoryId = getCategoryIdByName(context, categoryName);
				if (categoryId != null) {
					sb.append(categoryId).append(",");
				}
			}
		}
		return sb.length() > 0 ? sb.toString().substring(0, sb.length() - 1)
				: sb.toString();
	}

	/**
	 * ID转名称
	 */
	public static String idList2NameSet1(List<Category> categoryList) {
		StringBuffer sb = new StringBuffer();
		Log.e("cate","0");
		if (categoryList != null) {
			for (int i = 0; i < categoryList.size(); i++) {
				int typeId = categoryList.get(i).getCategoryId();

				Log.e("cate","0"+i);

				// Ids with no row in artisanstore are skipped.
				String typeName = getCategoryNameById(typeId);
				if (typeName != null) {
					sb.append(typeName).append(",");
				}
			}
		}
		Log.e("2","0"+ sb.toString());
		return sb.length() > 0 ? sb.toString().substring(0, sb.length() - 1)
				: sb.toString();
	}

	/**
	 * ID转名称
	 */
	public static String idList2NameSet(Context context,
			List<Category> categoryList) {
		StringBuffer sb = new StringBuffer();
		if (context != null && categoryList != null) {
			for (int i = 0; i < categoryList.size(); i++) {
				int typeId = categoryList.get(i).getCategoryId();
				String typeName = getCategoryNameById(context, typeId);
				if (typeName != null) {
					sb.append(typeName).append(",");
				}
			}
		}
		return sb.length() > 0 ? sb.toString().substring(0, sb.length() - 1)
				: sb.toString();
	}

	/**
	 * 对象转ID
	 */
	public static String idList2IdSet(List<Category> categoryList) {
		StringBuffer sb = new StringBuffer();
		if (categoryList != null && categoryList.size() > 0) {
			for (int i = 0; i < categoryList.size(); i++) {
				sb.append(categoryList.get(i).getCategoryId()).append(",");
			}
		}
		return sb.length() > 0 ? sb.toString().substring(0, sb.length() - 1)
				: sb.toString();
	}

	/**
	 * ID转对象
	 */
	public static List<Category> idSet2IdList(String categorySet) {
		List<Category> categoryList = new ArrayList<>();
		// Non-numeric pieces are dropped, so "1,a,3" yields categories 1 and 3. A digit string too
		// long for an int makes parseInt throw.
		if (!TextUtils.isEmpty(categorySet)) {
			String[] categoryArray = categorySet.split(",");
			for (int i = 0; i < categoryArray.length; i++) {
				String categoryId = categoryArray[i];
				if (!TextUtils.isEmpty(categoryId)
						&& TextUtils.isDigitsOnly(categoryId)) {
					categoryList.add(new Category(Integer
							.parseInt(categoryId)));
				}
			}
		}
		return categoryList;
	}

	public static List<Category> nameSet2IdList(Context context,
			String categorySet) {
		// A null context makes every lookup return null, giving an empty list.
		List<Category> categoryList = new ArrayList<>();
		if (!TextUtils.isEmpty(categorySet)) {
			String[] categoryArray = categorySet.split(",");
			for (int i = 0; i < categoryArray.length; i++) {
				String categoryName = categoryArray[i];
				Integer categoryId = getCategoryIdByName(context, categoryName);
				if (categoryId != null) {
					categoryList.add(new Category(categoryId));
				}
			}

		}
		return categoryList;
	}

	public static Integer getCategoryIdByName(Context context,
			String categoryName) {
		// Ids 1 to 7 map to work_type1 to work_type7 by position. The match is exact, so spacing
		// and case must agree. Null when nothing matches.
		Integer categoryId = null;
		if (context != null && categoryName != null) {
			if (categoryName.equals(context.getString(R.string.work_type1))) {
				categoryId = 1;
			} else if (categoryName
					.equals(context.getString(R.string.work_type2))) {
				categoryId = 2;
			} else if (categoryName
					.equals(context.getString(R.string.work_type3))) {
				categoryId = 3;
			} else if (categoryName
					.equals(context.getString(R.string.work_type4))) {
				categoryId = 4;
			} else if (categoryName
					.equals(context.getString(R.string.work_type5))) {
				categoryId = 5;
			} else if (categoryName
					.equals(context.getString(R.string.work_type6))) {
				categoryId = 6;
			} else if (categoryName
					.equals(context.getString(R.string.work_type7))) {
				categoryId = 7;
			}
		}
		return categoryId;
	}

	public static String getCategoryNameById(int categoryId) {
		String categoryName = null;
		// If several rows share the id, the last row's name wins. Null when there is no row.
		Cursor cursor = DataSupport
				.findBySQL("select * from artisanstore  where categoryId=?",
						String.valueOf(categoryId));
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			categoryName = cursor.getString(cursor.getColumnIndex("name"));
			cursor.moveToNext();
		}
		cursor.close();
		return categoryName;
	}

	public static String getCategoryNameById(Context context, int categoryId) {
		String categoryName = null;
		if (context != null) {
			Cursor cursor = DataSupport
					.findBySQL("select * from artisanstore  where categoryId=?",
							String.valueOf(categoryId));
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				categoryName = cursor.getString(cursor.getColumnIndex("name"));
				cursor.moveToNext();
			}
			cursor.close();
		}
		return categoryName;
	}

	public static int getTechnologyCategoryIdByName(Context context,
			String categoryName) {
		// -1 means no match; only technology_category1, id 1, is known.
		int categoryId = -1;
		if (context != null && categoryName != null) {
			if (categoryName.equals(context
					.getString(R.string.technology_category1))) {
				categoryId = 1;
			}
		}
		return categoryId;
	}

	public static String getTechnologyCategoryNameById(Context context,
			int categoryId) {
		String categoryName = null;
		if (context != null) {
			if (categoryId == 1) {
				categoryName = context.getString(R.string.technology_category1);
			}
		}
		return categoryName;
	}
}
