/*
 * textView is transient, so a holder arrives without it after serialization.
 */
package unnamed;

import android.widget.TextView;

import java.io.Serializable;

/**
 * 列表按钮的标签，也随删除对话框的参数传递
 */
public class ListItemHolder implements Serializable {
	public Object data;
	public int position;
	public int count;
	public transient TextView textView;
}
