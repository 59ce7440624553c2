/*
 * Runs game tasks one at a time: each task gets the chain and calls proceed to start the next, so
 * the next one starts only when the previous one asks. The Builder collects tasks in add order and
 * hands over its own list.
 */
package scene.task;

import com.common.common.utils.LogUtil;

import tasks.GameTask;

import java.util.ArrayList;
import java.util.List;

public class SceneTaskChain implements GameTask.TaskChainStep {
    private String tag = "GameTask-FirstSceneChain";
    private int taskIndex = 0;
    private List<GameTask> tasks;

    public SceneTaskChain(List<GameTask> tasks) {
        this.tasks = tasks;
    }

    // Runs the next task with this chain as its callback; once all tasks have run, the chain is released.
    @Override
    public void proceed() {
        List<GameTask> list = this.tasks;
        if (list != null && !list.isEmpty()) {
            if (this.taskIndex < this.tasks.size()) {
                GameTask task = this.tasks.get(this.taskIndex);
                this.taskIndex++;
                task.execute(this);
                return;
            }
            finish();
        }
    }

    /**
     * Later proceed calls find a null list and do nothing. The cleared list is the Builder's own,
     * so building from that Builder after this gives an empty chain.
     */
    private void finish() {
        LogUtil.info(this.tag, "所有任务执行完毕");
        this.tasks.clear();
        this.tasks = null;
    }

    public static class Builder {
        private List<GameTask> tasks = new ArrayList();

        public Builder add(GameTask task) {
            this.tasks.add(task);
            return this;
        }

        public SceneTaskChain build() {
            return new SceneTaskChain(this.tasks);
        }
    }
}
