/*
 * Tracks one execution mark per sheet so that sheets referring to each other expand in a workable
 * order. next() scans forward for the next sheet that has not started. execute() expands it and
 * either publishes it or parks it as EXEING_EXED_MARK while a sheet it referenced is still
 * running. checkTargetExecuteSequence is called for the sheets named by the current one. It runs
 * unstarted targets at once, recursively through execute, or records a dependency on a running
 * target. Subclasses provide expansion, result publishing and name lookup.
 */
package com.fr.report.core.sheet;

import com.fr.cache.list.IntList;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.elementcase.ResultElementCase;
import com.fr.report.elementcase.TemplateElementCase;
import com.fr.stable.ArrayUtils;
import com.fr.stable.ListMap;
import com.fr.stable.StringUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;

public abstract class SequenceExecutor {

    protected ListMap nameListMap = null;
    /**
     * Index of the sheet being processed. checkTargetExecuteSequence switches it to a target while
     * that target runs and afterwards restores it.
     */
    protected int current_index = 0;
    /**
     * Position where next() resumes its scan; it only moves forward.
     */
    protected int seq_exe_index = 0;
    protected IntList executed_mark = null;
    protected static final int NO_EXE_MARK = 0;
    protected static final int EXEING_MARK = -1;
    protected static final int EXEED_MARK = 1;
    protected static final int EXEING_EXED_MARK = 2;
    protected Map<String, Object> parameterMap;
    protected List<SheetExecutor> executor_list;
    /**
     * One int array per sheet, indexed by sheet. A 1 at k means this sheet referred to sheet k
     * while k was still running.
     */
    protected List<int[]> exe_info_list;
    protected List<Long> exe_start_time_list;

    /**
     * Stores the chosen executor in the executor field. A null executor still advances
     * seq_exe_index but yields false.
     */
    protected boolean next() {
        if (nameListMap == null) {
            return false;
        }
        int index = seq_exe_index;
        int sz = executed_mark.size();
        for (; index < sz; index++) {
            if (executed_mark.get(index) == NO_EXE_MARK) {
                current_index = index;
                seq_exe_index = index + 1;
                executor = executor_list.get(index);
                return executor != null;
            }
        }
        return false;
    }

    /**
     * Example: sheet 0 expands and references sheet 1, which has not started, so sheet 1 runs
     * nested. Sheet 1 references sheet 0, which is running, so it records [1][0]=1 and is parked
     * after expanding. Sheet 0 has no recorded references, so it publishes and becomes EXEED_MARK.
     * The scan below then finds sheet 1 no longer blocked, publishes it and marks it EXEED_MARK.
     */
    protected void execute(SheetExecutor executor) {
        executed_mark.set(current_index, EXEING_MARK);
        long start_time = execute4Expand(executor);
        exe_start_time_list.set(current_index, start_time);
        int[] exe_idx_arr = exe_info_list.get(current_index);
        // 当前需要再去执行其他的参照项
        for (int i = 0; i < exe_idx_arr.length; i++) {
            if (exe_idx_arr[i] == 1) {
                if (executed_mark.get(i) == EXEING_MARK) {
                    executed_mark.set(current_index, EXEING_EXED_MARK);
                    return;
                }
            }
        }

        addExecutor4Result(executor, start_time);

        executed_mark.set(current_index, EXEED_MARK);

        // A single pass in index order releases every parked sheet whose recorded references are
        // no longer EXEING_MARK. A parked EXEING_EXED_MARK sheet does not block the others.
        for (int i = 0; i < executed_mark.size(); i++) {
            if (executed_mark.get(i) == EXEING_EXED_MARK) {
                int[] idx_arr = exe_info_list.get(i);
                boolean OK = true;
                for (int k = 0; k < idx_arr.length; k++) {
                    if (idx_arr[k] == 1) {
                        if (executed_mark.get(k) == EXEING_MARK) {
                            OK = false;
                            break;
                        }
                    }
                }
                if (OK) {
                    addExecutor4Result(i);
                    executed_mark.set(i, EXEED_MARK);
                }
            }
        }
    }

    protected abstract long execute4Expand(SheetExecutor executor);

    protected abstract void addExecutor4Result(SheetExecutor executor, long start_time);

    /**
     * n-th已执行表可以向结果WorkBook中添加了.
     * <p/>
     * <p>
     * 这里主要是处理有参照段的那些情况
     * </p>
     */
    protected abstract void addExecutor4Result(int i);

    /**
     * Set by next() to the executor of the sheet it picked.
     */
    protected SheetExecutor executor;

    protected SheetExecutor getExecutor() {
        return executor;
    }

    /**
     * 根据n取得模板
     *
     * @param i 序号
     * @return 模板
     */
    public abstract TemplateElementCase getTemplateByIndex(int i);

    /**
     * 根据n取得执行结果
     *
     * @param i 序号
     * @return 执行结果
     */
    public abstract ResultElementCase getResultByIndex(int i);

    /**
     * 根据输入的表的名称获得表在模板集合中的索引值.
     *
     * @param target_name 表名
     * @return 表的索引值
     */
    public int getTargetIndexByTargetName(String target_name) {
        // Returns -1 for a blank name or before nameListMap is set; otherwise it returns whatever
        // indexOf gives.
        if (StringUtils.isNotBlank(target_name) && nameListMap != null) {
            return nameListMap.indexOf(target_name);
        }
        return -1;
    }

    /**
     * 获取索引值为 target_index 的Executor
     * 索引值同模板中的索引值一一对应.
     */
    public SheetExecutor getExecutor(int target_index) {
        return executor_list.get(target_index);
    }

    public int getCurrentSheetIndex() {
        return current_index;
    }

    /**
     * 获得给定的 executor 在执行器列表中的位置（索引值）.
     *
     * @param target 要查找的执行器
     * @return 执行器列表中的位置（索引值）
     */
    public int getCurrentExecutorIndex(SheetExecutor target) {
        return executor_list.indexOf(target);
    }

    /**
     * 是否正在执行
     *
     * @param target_index sheet 索引
     * @return true 正在执行
     */
    public boolean isExecuting(int target_index) {
        // Both running marks count, so a sheet that is parked while waiting is still reported as
        // executing.
        return executed_mark.get(target_index) == EXEING_MARK || executed_mark.get(target_index) == EXEING_EXED_MARK;
    }

    /**
     * 获得对应结合中的名称  name.
     */
    protected abstract String getLiteralName(List elementCaseNames, int index);

    /**
     * 基于给定的参照名称集合确定并执行其在给定表的序列中的执行顺序.
     *
     * @param elementCaseNames 被参照的表的名字列表
     * @param ec               制定参照谁的表
     */
    public void checkTargetExecuteSequence(List elementCaseNames, SheetExecutor ec) {
        // Self-references and targets already marked EXEED_MARK or EXEING_EXED_MARK are ignored.
        // An empty list or a missing name map returns at once.
        if (elementCaseNames.isEmpty() || nameListMap == null) {
            return;
        }
        int sz = elementCaseNames.size();

        for (int i = 0; i < sz; i++) {
            String sheet_name = getLiteralName(elementCaseNames, i);
            if (StringUtils.isNotBlank(sheet_name)) {
                int target_index = nameListMap.indexOf(sheet_name);
                if (target_index >= 0 && target_index != current_index) {
                    int mark = executed_mark.get(target_index);
                    if (mark == NO_EXE_MARK) {
                        // The target runs while current_index points at it, so the marks and the
                        // dependency rows apply to the target rather than to the caller.
                        int old_current_index = current_index;//保存当前索引值
                        current_index = target_index;

                        SheetExecutor _exe = executor_list.get(target_index);
                        if (_exe != null) {
                            execute(_exe);
                        }
                        current_index = old_current_index;
                    } else if (mark == EXEING_MARK) {//被参照Sheet已经开始执行，表明产生了1->n or n->m的参照
                        // The dependency is recorded on the referring sheet's row, which is what
                        // later makes execute() park that sheet.
                        int[] exe_idx_arr = exe_info_list.get(current_index);
                        exe_idx_arr[target_index] = 1;
                    }
                }
            }
        }
    }

    static {
        verifyLicense();
    }

    /**
     * Throws when no license exists, or when any public is*, get* or max* method, or any wildcards
     * name other than getJSONObject, is not native. It runs at class initialization.
     */
    private static void verifyLicense() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }


        Class<? extends License> cls = license.getClass();

        Method[] methods = cls.getMethods();


        String[] wildcards = new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};

        for (Method method : methods) {
            String methodName = method.getName();
            if (!methodName.equals("getJSONObject")) {
                if (methodName.startsWith("is") || methodName.startsWith("get") || methodName.startsWith("max") || ArrayUtils.contains(wildcards, methodName)) {
                    if (!Modifier.isNative(method.getModifiers()))
                        throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
                }
            }
        }
    }
}
