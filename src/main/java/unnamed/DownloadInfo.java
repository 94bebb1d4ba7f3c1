package unnamed;

import java.util.Objects;

/**
 * 下载任务。taskState: 0 等待或下载中，1 暂停，2 完成。Two records of one bell are one task, so
 * the queue and the row views find a task by its bellId.
 */
public class DownloadInfo extends BellBean {
	public int downloadSize;
	public int sumSize;
	/** 下载进度百分比 */
	public int errorCode;
	public int taskState;
	public String fileMd5;

	@Override
	public boolean equals(Object o) {
		return o instanceof DownloadInfo
				&& Objects.equals(bellId, ((DownloadInfo) o).bellId);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(bellId);
	}
}
