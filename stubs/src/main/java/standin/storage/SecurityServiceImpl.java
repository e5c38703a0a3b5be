/*
 * Part of the stand-in storage system (package standin.storage), which replaces the management
 * console and the storage system behind it: the console is a server that commands other machines,
 * so it is not rebuilt. This is an in-memory model of one storage system.
 */
package standin.storage;

import com.ibm.storage.ess.ni.application.resource.NIAuthenticationPolicy;
import com.ibm.storage.ess.ni.application.resource.NIEssAuthenticationPolicy;
import com.ibm.storage.ess.ni.application.resource.NISystemEvent;
import com.ibm.storage.ess.ni.application.resource.NIUserAccount;
import com.ibm.storage.ess.ni.application.results.NIResult;
import com.ibm.storage.ess.ni.application.results.security.NIPolicyQueryResult;
import com.ibm.storage.ess.ni.application.results.security.NISecurityResult;
import com.ibm.storage.ess.ni.application.results.security.NIUserAccountQueryResult;
import com.ibm.storage.ess.ni.event.NIUserAccountCreatedEventImpl;
import com.ibm.storage.ess.ni.event.NIUserAccountDeletedEventImpl;
import com.ibm.storage.ess.ni.event.NIUserAccountModifiedEventImpl;
import com.ibm.storage.ess.ni.event.NIUserDiconnectedEventImpl;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIAuthenticationPolicyID;
import com.ibm.storage.ess.ni.resource.NIEssAuthenticationPolicyImpl;
import com.ibm.storage.ess.ni.resource.NILocalAuthenticationPolicyImpl;
import com.ibm.storage.ess.ni.resource.NIUserAccountImpl;
import com.ibm.storage.ess.ni.results.NIPolicyQueryResultImpl;
import com.ibm.storage.ess.ni.results.NISecurityResultImpl;
import com.ibm.storage.ess.ni.results.NIUserAccountQueryResultImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ObjIntConsumer;

/**
 * The security service of a connection: the local accounts, their roles (user groups) and scopes,
 * passwords under the local password policy, and the remote policies' mappings. Changes to
 * accounts and policies need the Administrator or SecurityAdministrator role; a user may always
 * change their own password.
 */
final class SecurityServiceImpl extends ServiceBase implements com.ibm.storage.ess.ni.services.NISecurityService {

    /** The user groups an account may be given. */
    private static final List<String> USER_GROUPS = Arrays.asList(ADMINISTRATOR, SECURITY_ADMINISTRATOR,
        PHYSICAL_OPERATOR, LOGICAL_OPERATOR, "OperatorCopyServices", "Monitor", "Default");

    private static final String DEFAULT_SCOPE = "PUBLIC";

    SecurityServiceImpl(Session session) {
        super(session);
    }

    public NIUserAccountQueryResult queryUserAccount(String userName) throws NIServerException {
        synchronized (model) {
            session.check();
            Account account = model.accounts.get(userName);
            NIUserAccountQueryResultImpl result = new NIUserAccountQueryResultImpl(
                account != null ? Codes.SUCCESS : Codes.USER_NOT_FOUND);
            if (account != null) {
                result.setUserAccountDetail(account.toNI());
            }
            return result;
        }
    }

    public NISecurityResult addUserAccount(NIUserAccount userAccount) throws NIServerException {
        synchronized (model) {
            checkSecurityRole();
            String name = userAccount.getName();
            String password = ((NIUserAccountImpl) userAccount).getPassword();
            if (model.accounts.containsKey(name)) {
                return result(Codes.USER_EXISTS);
            }
            if (name == null || name.isEmpty()) {
                return result(Codes.USER_NAME_INVALID);
            }
            if (!validGroups(userAccount.getUserGroups())) {
                return result(Codes.USER_GROUP_INVALID);
            }
            int code = checkPassword(null, password);
            if (code != Codes.SUCCESS) {
                return result(code);
            }
            Account account = new Account();
            account.name = name;
            account.password = password;
            account.groups = userAccount.getUserGroups().clone();
            account.scope = userAccount.getResourceScope() != null ? userAccount.getResourceScope() : DEFAULT_SCOPE;
            account.mustChangePassword = true;
            model.accounts.put(name, account);
            final String groups = String.join(",", account.groups);
            final String scope = account.scope;
            model.raise((id, time) -> new NIUserAccountCreatedEventImpl(id, time, groups, scope, name));
            model.systemEvent(NISystemEvent.UserCreated.class, 1, name, groups, scope);
            return result(Codes.SUCCESS);
        }
    }

    public NISecurityResult deleteUserAccount(String userName) throws NIServerException {
        synchronized (model) {
            int code = checkOtherUser(userName);
            if (code != Codes.SUCCESS) {
                return result(code);
            }
            endSessions(userName);
            model.accounts.remove(userName);
            model.raise((id, time) -> new NIUserAccountDeletedEventImpl(id, time, userName));
            model.systemEvent(NISystemEvent.UserDeleted.class, 1, userName);
            return result(Codes.SUCCESS);
        }
    }

    /**
     * Ends every connection of the user (none is fine); the user is told the message.
     */
    public NISecurityResult disconnectUserAccount(String userName, String message, boolean force) throws NIServerException {
        synchronized (model) {
            int code = checkOtherUser(userName);
            if (code != Codes.SUCCESS) {
                return result(code);
            }
            if (!endSessions(userName).isEmpty()) {
                final String originator = session.user;
                model.raise((id, time) -> new NIUserDiconnectedEventImpl(id, time, message, originator, userName));
                model.systemEvent(NISystemEvent.UserDisconnected.class, 1, userName, originator, null, null, null, message);
            }
            return result(Codes.SUCCESS);
        }
    }

    /**
     * Changes a password. For the user's own account this is a change (the current password
     * expires no more); for another account it is a reset by an administrator, and that user must
     * change the password at the next login.
     */
    public NISecurityResult modifyUserAccountPassword(String userName, String password) throws NIServerException {
        synchronized (model) {
            session.checkOpen();
            boolean own = userName.equals(session.user);
            if (!own) {
                checkSecurityRole();
            }
            Account account = model.accounts.get(userName);
            if (account == null) {
                return result(Codes.USER_NOT_FOUND);
            }
            int code = checkPassword(own ? account : null, password);
            if (code != Codes.SUCCESS) {
                return result(code);
            }
            account.oldPasswords.add(account.password);
            account.password = password;
            account.passwordChanged = new Date();
            account.mustChangePassword = !own;
            if (!own) {
                account.locked = false;
                account.failedLogins = 0;
            }
            model.systemEvent(NISystemEvent.UserPasswordModified.class, 1, userName);
            return result(Codes.SUCCESS);
        }
    }

    public NISecurityResult modifyUserAccountAssignment(String userName, String[] userGroups) throws NIServerException {
        synchronized (model) {
            checkSecurityRole();
            Account account = model.accounts.get(userName);
            if (account == null) {
                return result(Codes.USER_NOT_FOUND);
            }
            if (!validGroups(userGroups)) {
                return result(Codes.USER_GROUP_INVALID);
            }
            String oldGroups = String.join(",", account.groups);
            account.groups = userGroups.clone();
            modified(account);
            model.systemEvent(NISystemEvent.UserRoleofUserModified.class, 1, userName, oldGroups,
                String.join(",", account.groups));
            return result(Codes.SUCCESS);
        }
    }

    public NISecurityResult modifyUserResourceScope(String userName, String resourceScope) throws NIServerException {
        synchronized (model) {
            checkSecurityRole();
            Account account = model.accounts.get(userName);
            if (account == null) {
                return result(Codes.USER_NOT_FOUND);
            }
            String oldScope = account.scope;
            account.scope = resourceScope;
            modified(account);
            model.systemEvent(NISystemEvent.UserResourceScopeModified.class, 1, userName, oldScope, resourceScope);
            return result(Codes.SUCCESS);
        }
    }

    public NIPolicyQueryResult getPolicys() throws NIServerException {
        synchronized (model) {
            session.check();
            List<NIAuthenticationPolicy> policies = new ArrayList<NIAuthenticationPolicy>();
            policies.add(localPolicy());
            policies.addAll(Copies.copyAll(model.remotePolicies.values()));
            NIPolicyQueryResultImpl result = new NIPolicyQueryResultImpl(Codes.SUCCESS);
            result.setPolicys(policies);
            return result;
        }
    }

    public NIPolicyQueryResult getPolicys(NIAuthenticationPolicyID[] policyIDs) throws NIServerException {
        synchronized (model) {
            List<NIAuthenticationPolicy> policies = new ArrayList<NIAuthenticationPolicy>();
            for (NIAuthenticationPolicy policy : getPolicys().getPolicys()) {
                if (Arrays.asList(policyIDs).contains(policy.getID())) {
                    policies.add(policy);
                }
            }
            NIPolicyQueryResultImpl result = new NIPolicyQueryResultImpl(Codes.SUCCESS);
            result.setPolicys(policies);
            return result;
        }
    }

    /**
     * Adds a remote policy (not active) with the mappings it carries.
     */
    public NIResult createPolicy(NIEssAuthenticationPolicy policy) throws NIServerException {
        synchronized (model) {
            checkSecurityRole();
            String name = policy.getID().getPolicyName();
            if (model.remotePolicies.containsKey(name) || name.equals(model.localPolicy.getID().getPolicyName())) {
                return Codes.result(Codes.POLICY_EXISTS);
            }
            NIEssAuthenticationPolicyImpl stored = (NIEssAuthenticationPolicyImpl) Copies.copy(policy);
            stored.setActive(false);
            model.remotePolicies.put(name, stored);
            model.systemEvent(NISystemEvent.RemoteAuthenticationPolicyCreated.class, 1, name,
                new ArrayList<Object>(stored.getAuthenticationServiceURLs()));
            return Codes.result(Codes.SUCCESS);
        }
    }

    /**
     * Takes the user name and user group mappings of the policy over; each mapping added or
     * removed is recorded.
     */
    public NIResult modifyPolicy(NIEssAuthenticationPolicy policy) throws NIServerException {
        synchronized (model) {
            checkSecurityRole();
            String name = policy.getID().getPolicyName();
            NIEssAuthenticationPolicyImpl stored = model.remotePolicies.get(name);
            if (stored == null) {
                return Codes.result(Codes.POLICY_NOT_FOUND);
            }
            recordMappingChanges(name, stored.getUserNameMappings(), policy.getUserNameMappings(), false);
            recordMappingChanges(name, stored.getUserGroupMappings(), policy.getUserGroupMappings(), true);
            NIEssAuthenticationPolicyImpl changed = (NIEssAuthenticationPolicyImpl) Copies.copy(policy);
            changed.setActive(stored.isActive());
            model.remotePolicies.put(name, changed);
            return Codes.result(Codes.SUCCESS);
        }
    }

    public NISecurityResult setDaysToExpire(int days) throws NIServerException {
        return setPolicyValue(days, 0, 365, NILocalAuthenticationPolicyImpl::setDaysToExpire);
    }

    public NISecurityResult setMaxFailedLogins(int count) throws NIServerException {
        return setPolicyValue(count, 0, 25, NILocalAuthenticationPolicyImpl::setMaxFailedLogins);
    }

    public NISecurityResult setPasswordHistory(int count) throws NIServerException {
        return setPolicyValue(count, 0, 100, NILocalAuthenticationPolicyImpl::setPasswordHistory);
    }

    public NISecurityResult setPasswordMinAge(int days) throws NIServerException {
        return setPolicyValue(days, 0, 365, NILocalAuthenticationPolicyImpl::setPasswordMinAge);
    }

    public NISecurityResult setPasswordMinLength(int length) throws NIServerException {
        return setPolicyValue(length, 6, 64, NILocalAuthenticationPolicyImpl::setPasswordMinLength);
    }

    /**
     * Sets one value of the local password policy if it lies within min..max and records the change.
     */
    private NISecurityResult setPolicyValue(int value, int min, int max,
            ObjIntConsumer<NILocalAuthenticationPolicyImpl> setter) throws NIServerException {
        synchronized (model) {
            checkSecurityRole();
            if (value < min || value > max) {
                return result(Codes.POLICY_VALUE_INVALID);
            }
            setter.accept(model.localPolicy, value);
            return policyChanged();
        }
    }

    /**
     * Checks the role, then the account another user acts on (deletes, disconnects).
     *
     * @return USER_NOT_FOUND, USER_IS_SELF, or SUCCESS
     */
    private int checkOtherUser(String userName) throws NIServerException {
        checkSecurityRole();
        return !model.accounts.containsKey(userName) ? Codes.USER_NOT_FOUND
            : userName.equals(session.user) ? Codes.USER_IS_SELF : Codes.SUCCESS;
    }

    /**
     * @return the user's connections, which are ended, each with its logoff recorded
     */
    private List<Session> endSessions(String userName) {
        List<Session> connections = model.sessionsOf(userName);
        for (Session other : connections) {
            other.close();
        }
        return connections;
    }

    private void checkSecurityRole() throws NIServerException {
        session.check();
        session.requireRole(ADMINISTRATOR, SECURITY_ADMINISTRATOR);
    }

    private static NISecurityResultImpl result(int code) {
        return new NISecurityResultImpl(code);
    }

    private static boolean validGroups(String[] groups) {
        if (groups == null || groups.length == 0) {
            return false;
        }
        for (String group : groups) {
            if (!USER_GROUPS.contains(group)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks a new password against the local policy: its minimum length, and for a user changing
     * their own password the minimum age of the current one and the password history.
     *
     * @param own the account of a user changing their own password, else null
     */
    private int checkPassword(Account own, String password) {
        NILocalAuthenticationPolicyImpl policy = model.localPolicy;
        if (password == null || password.length() < policy.getPasswordMinLength()) {
            return Codes.PASSWORD_TOO_SHORT;
        }
        if (own != null) {
            if (!own.mustChangePassword && policy.getPasswordMinAge() > 0
                && own.passwordChanged.getTime() + policy.getPasswordMinAge() * 86400000L > System.currentTimeMillis()) {
                return Codes.PASSWORD_TOO_YOUNG;
            }
            List<String> recent = new ArrayList<String>(own.oldPasswords);
            recent.add(own.password);
            int history = Math.max(1, policy.getPasswordHistory());
            if (recent.subList(Math.max(0, recent.size() - history), recent.size()).contains(password)) {
                return Codes.PASSWORD_REUSED;
            }
        }
        return Codes.SUCCESS;
    }

    private void modified(Account account) {
        final String groups = String.join(",", account.groups);
        final String scope = account.scope;
        final String name = account.name;
        model.raise((id, time) -> new NIUserAccountModifiedEventImpl(id, time, groups, scope, name));
    }

    private NISecurityResult policyChanged() {
        NILocalAuthenticationPolicyImpl policy = model.localPolicy;
        model.systemEvent(NISystemEvent.LocalAuthenticationPolicyPasswordSettingsModified.class, 1,
            policy.getID().getPolicyName(), policy.getDaysToExpire(), policy.getMaxFailedLogins(), policy.getPasswordMinAge(),
            policy.getPasswordMinLength(), policy.getPasswordHistory());
        return result(Codes.SUCCESS);
    }

    /**
     * @return a copy of the local policy with its accounts
     */
    private NILocalAuthenticationPolicyImpl localPolicy() {
        NILocalAuthenticationPolicyImpl policy = Copies.copy(model.localPolicy);
        List<NIUserAccount> accounts = new ArrayList<NIUserAccount>();
        for (Account account : model.accounts.values()) {
            accounts.add(account.toNI());
        }
        policy.setUserAccounts(accounts.toArray(new NIUserAccount[0]));
        return policy;
    }

    /**
     * Records a mapping event for each mapping (user group to directory user or group) added or
     * removed.
     */
    private void recordMappingChanges(String policyName, Map<String, String[]> before, Map<String, String[]> after,
                                      boolean groups) {
        Map<String, String[]> removed = new HashMap<String, String[]>(before);
        for (Map.Entry<String, String[]> entry : after.entrySet()) {
            List<String> old = Arrays.asList(before.getOrDefault(entry.getKey(), new String[0]));
            for (String value : entry.getValue()) {
                if (!old.contains(value)) {
                    mappingEvent(NISystemEvent.MappingAddedToRemoteAuthenticationPolicy.class, policyName, entry.getKey(), value, groups);
                }
            }
        }
        for (Map.Entry<String, String[]> entry : removed.entrySet()) {
            List<String> now = Arrays.asList(after.getOrDefault(entry.getKey(), new String[0]));
            for (String value : entry.getValue()) {
                if (!now.contains(value)) {
                    mappingEvent(NISystemEvent.RemovedMappingFromRemoteAuthenticationPolicy.class, policyName, entry.getKey(), value,
                        groups);
                }
            }
        }
    }

    private void mappingEvent(Class<?> eventClass, String policyName, String userGroup, String value, boolean group) {
        model.systemEvent(eventClass, 1, policyName, userGroup, "", group ? value : "", group ? "" : value);
    }
}
