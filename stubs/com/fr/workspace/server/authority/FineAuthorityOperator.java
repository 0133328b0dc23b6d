/*
 * Stand-in for the remote-design workspace: the designer-to-server RPC and its services are a host outside this program and can't be had.
 * It holds no state of its own: the program's RemoteDesignAuthorityDataService does the work.
 */
package com.fr.workspace.server.authority;

import com.fr.report.data.RemoteDesignAuthority;
import com.fr.web.service.RemoteDesignAuthorityDataService;

import java.util.List;

/**
 * The server's remote-design authority service.
 */
public class FineAuthorityOperator implements AuthorityOperator {

    @Override
    public List<RemoteDesignAuthority> getAuthorities() {
        return RemoteDesignAuthorityDataService.getInstance().getAuthorities();
    }

    @Override
    public List<RemoteDesignAuthority> getAuthorities(String userName) {
        return RemoteDesignAuthorityDataService.getInstance().getAuthorities(userName);
    }

    @Override
    public void addAuthorities(RemoteDesignAuthority[] authorities) {
        RemoteDesignAuthorityDataService.getInstance().addAuthorities(authorities);
    }

    @Override
    public boolean hasAuthority(String userName, String path) {
        return RemoteDesignAuthorityDataService.getInstance().hasAuthority(userName, path);
    }
}
