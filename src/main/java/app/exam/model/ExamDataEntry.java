package app.exam.model;

import com.app.ktk.exam.bean.ExamData;

/**
 * 考试模块 - 题目数据条目
 * 保存考试题目数据及其标记状态
 */
public class ExamDataEntry {

    /**
     * Stored alongside the question data and set independently of it; this class never checks one
     * against the other.
     */
    public boolean flag;
    public ExamData examData;

    /**
     * 构造函数 - 初始化题目条目
     * @param data 题目数据
     * @param flag 标记状态
     */
    public ExamDataEntry(ExamData data, boolean flag) {
        this.examData = data;
        this.flag = flag;
    }

}
