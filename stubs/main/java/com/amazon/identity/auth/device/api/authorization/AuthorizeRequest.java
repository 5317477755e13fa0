package com.amazon.identity.auth.device.api.authorization;

import com.amazon.identity.auth.device.api.workflow.RequestContext;

/** Stand-in for Login with Amazon (a sign-in service): what authorize() asks for. */
public class AuthorizeRequest {
    public enum GrantType { ACCESS_TOKEN, AUTHORIZATION_CODE }

    final RequestContext context;
    GrantType grantType = GrantType.ACCESS_TOKEN;

    private AuthorizeRequest(RequestContext context) {
        this.context = context;
    }

    public static class Builder {
        private final AuthorizeRequest request;

        public Builder(RequestContext context) {
            request = new AuthorizeRequest(context);
        }

        /**
         * Ignored here, as are the user-data flag and proof key; Login with Amazon sends them with
         * the request.
         */
        public Builder addScopes(Scope... scopes) {
            return this;
        }

        public Builder forGrantType(GrantType grantType) {
            request.grantType = grantType;
            return this;
        }

        public Builder shouldReturnUserData(boolean returnUserData) {
            return this;
        }

        public Builder withProofKeyParameters(String codeChallenge, String method) {
            return this;
        }

        public AuthorizeRequest build() {
            return request;
        }
    }
}
