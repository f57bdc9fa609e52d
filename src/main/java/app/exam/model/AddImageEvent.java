package app.exam.model;

/**
 * Posted when the feedback screen's "add image" slot is tapped; the slot index passed in is not
 * kept.
 */
public class AddImageEvent {

    /**
     * 构造函数
     * @param i 未使用的整型参数
     */
    public AddImageEvent(int i) {
    }

}
