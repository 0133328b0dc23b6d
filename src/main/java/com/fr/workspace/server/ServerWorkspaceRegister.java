/*
 * Module activator that wires the server-side workspace services. prepare registers RPC
 * implementations for file nodes, authority, decisions, sockets, organizations, cluster
 * operations, resources, template locks, database connection auth, template export, encryption and
 * version control, and it also adds the version-control cluster ticket. start installs the config
 * authorization checker, and stop does nothing. Each registration pairs an interface with an
 * implementation, and some are tagged Server or Local so that one interface can have separate
 * server and local handlers.
 */
package com.fr.workspace.server;

import com.fr.base.operator.org.OrganizationOperator;
import com.fr.base.rpc.encrypt.EncryptOperator;
import com.fr.cluster.engine.rpc.remote.ClusterOperator;
import com.fr.cluster.engine.rpc.remote.FineClusterOperator;
import com.fr.cluster.entry.ClusterTicket;
import com.fr.cluster.entry.ClusterTicketKey;
import com.fr.config.auth.ConfigAuthManager;
import com.fr.file.filetree.FileNodes;
import com.fr.module.Activator;
import com.fr.module.extension.Prepare;
import com.fr.workspace.base.WorkspaceKey;
import com.fr.workspace.pool.WorkRPCRegister;
import com.fr.workspace.pool.WorkRPCType;
import com.fr.workspace.resource.WorkResource;
import com.fr.workspace.server.authority.AuthorityOperator;
import com.fr.workspace.server.authority.FineAuthorityOperator;
import com.fr.workspace.server.authority.decision.DecisionOperator;
import com.fr.workspace.server.authority.decision.FineDecisionOperator;
import com.fr.workspace.server.authority.organization.OrganizationOperatorImpl;
import com.fr.workspace.server.config.FineConfigAuthChecker;
import com.fr.workspace.server.connection.DBConnectAuth;
import com.fr.workspace.server.connection.LocalDBConnectAuth;
import com.fr.workspace.server.connection.ServerDBConnectAuth;
import com.fr.workspace.server.encrypt.FineEncryptOperator;
import com.fr.workspace.server.exporter.LocalExportOperator;
import com.fr.workspace.server.exporter.ServerExportOperator;
import com.fr.workspace.server.exporter.TemplateExportOperator;
import com.fr.workspace.server.lock.LocalTplOperator;
import com.fr.workspace.server.lock.ServerTplOperator;
import com.fr.workspace.server.lock.TplOperator;
import com.fr.workspace.server.socket.FineSocketInfoOperator;
import com.fr.workspace.server.socket.SocketInfoOperator;
import com.fr.workspace.server.vcs.VcsClusterTicket;
import com.fr.workspace.server.vcs.VcsOperator;
import com.fr.workspace.server.vcs.VcsOperatorImpl;

public class ServerWorkspaceRegister extends Activator implements Prepare {

    public ServerWorkspaceRegister() {
    }

    public void start() {
        // The checker is registered on every start, and stop does not unregister it.
        ConfigAuthManager.registerChecker(new FineConfigAuthChecker());
    }

    public void stop() {

    }

    public void prepare() {

        // Entries without a WorkRPCType use the wrap overload that takes none. TplOperator,
        // DBConnectAuth and TemplateExportOperator each get one Server and one Local
        // implementation. Implementations obtained through getInstance are shared singletons,
        // while the rest are new objects created on each prepare call.
        addMutable(WorkspaceKey.RPC,
                WorkRPCRegister.wrap(WorkRPCType.Server, FileNodes.class, new ServerFileNodes()),
                WorkRPCRegister.wrap(AuthorityOperator.class, new FineAuthorityOperator()),
                WorkRPCRegister.wrap(DecisionOperator.class, new FineDecisionOperator()),
                WorkRPCRegister.wrap(SocketInfoOperator.class, new FineSocketInfoOperator()),
                WorkRPCRegister.wrap(OrganizationOperator.class, new OrganizationOperatorImpl()),
                WorkRPCRegister.wrap(ClusterOperator.class, FineClusterOperator.getInstance()),
		        WorkRPCRegister.wrap(WorkRPCType.Server, WorkResource.class, ServerWorkResource.getInstance()),
		        WorkRPCRegister.wrap(WorkRPCType.Server, TplOperator.class, ServerTplOperator.getInstance()),
		        WorkRPCRegister.wrap(WorkRPCType.Local, TplOperator.class, new LocalTplOperator()),
                WorkRPCRegister.wrap(WorkRPCType.Server, DBConnectAuth.class, new ServerDBConnectAuth()),
		        WorkRPCRegister.wrap(WorkRPCType.Local, DBConnectAuth.class, new LocalDBConnectAuth()),
		        WorkRPCRegister.wrap(WorkRPCType.Local, TemplateExportOperator.class, new LocalExportOperator()),
		        WorkRPCRegister.wrap(WorkRPCType.Server, TemplateExportOperator.class, new ServerExportOperator()),
                WorkRPCRegister.wrap(EncryptOperator.class, new FineEncryptOperator()),
				WorkRPCRegister.wrap(VcsOperator.class, VcsOperatorImpl.getInstance())
        );

        // The version-control ticket goes under the cluster ticket key, separate from the RPC
        // list.
        addMutable(ClusterTicketKey.KEY,
                VcsClusterTicket.getInstance()
        );
    }
}
