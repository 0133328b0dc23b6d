package com.fr.workspace.server;

import com.fr.cluster.entry.ClusterTicketKey;
import com.fr.config.auth.ConfigAuthManager;
import com.fr.web.core.ReportServiceStarter;
import com.fr.workspace.base.WorkspaceKey;
import com.fr.workspace.pool.WorkRPCRegister;
import com.fr.workspace.pool.WorkRPCType;
import com.fr.workspace.server.authority.decision.DecisionOperator;
import com.fr.workspace.server.authority.decision.FineDecisionOperator;
import com.fr.workspace.server.config.FineConfigAuthChecker;
import com.fr.workspace.server.lock.LocalTplOperator;
import com.fr.workspace.server.lock.ServerTplOperator;
import com.fr.workspace.server.lock.TplOperator;
import com.fr.workspace.server.vcs.VcsClusterTicket;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ServerWorkspaceRegisterTest {

    @Test
    void theStartUpStartsTheRemoteDesignServices() {
        ReportServiceStarter.start();
        assertTrue(ConfigAuthManager.getCheckers().stream().anyMatch(c -> c instanceof FineConfigAuthChecker));

        ServerWorkspaceRegister register = new ServerWorkspaceRegister();
        register.prepare();

        List<WorkRPCRegister> rpcs = register.getMutable(WorkspaceKey.RPC);
        assertEquals(15, rpcs.size());
        assertInstanceOf(FineDecisionOperator.class, find(rpcs, DecisionOperator.class, null).getImplementation());
        assertSame(ServerTplOperator.getInstance(), find(rpcs, TplOperator.class, WorkRPCType.Server).getImplementation());
        assertInstanceOf(LocalTplOperator.class, find(rpcs, TplOperator.class, WorkRPCType.Local).getImplementation());
        assertEquals(List.of(VcsClusterTicket.getInstance()), register.getMutable(ClusterTicketKey.KEY));
    }

    private static WorkRPCRegister find(List<WorkRPCRegister> rpcs, Class<?> service, WorkRPCType type) {
        return rpcs.stream().filter(r -> r.getService() == service && r.getType() == type).findFirst().orElseThrow();
    }
}
