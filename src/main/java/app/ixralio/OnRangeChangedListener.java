package app.ixralio;

/*
 *范围改变监听器
 */
public interface OnRangeChangedListener {

    //在范围改变
    void onRangeChanged(int progress, int max);

}
