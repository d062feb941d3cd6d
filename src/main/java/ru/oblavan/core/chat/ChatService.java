/*
 * Creates chat views, assigns views to players with a shared default as fallback, and keeps global
 * filters applied to every view it creates. Each created view is initialized with the permission
 * service and given either a default formatter or a default prefix. It then receives all current
 * global filters and is tracked in a weak set, so later filter changes reach it until it is
 * garbage collected. enable must run before filters are added or removed, because those methods
 * call defaultChatView.
 */
package ru.oblavan.core.chat;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import lombok.Getter;

import ru.oblavan.core.IPlatform;
import ru.oblavan.core.dependencies.ServiceDependencies;
import ru.oblavan.core.permissions.IPermissionService;

@ServiceDependencies(
        @ServiceDependencies.Dependency(
                value = IPermissionService.class,
                required = true,
                description = {
                        "IPermissionService: required to initialize default chat view",
                        "If you want me to not make it required, message me."
                }
        )
)
public class ChatService implements IChatService {
    private final IPlatform platform;
    private final IPermissionService permissionService;
    // A weak-keyed set: a view drops out once nothing else holds a strong reference to it. disable
    // does not clear it.
    private final Set<IChatView> weakViews = Collections.newSetFromMap(new WeakHashMap<>());

    // Holds per-player overrides only; players without an entry fall back to defaultChatView in
    // getChatView.
    private final Map<UUID, IChatView> chatViewsByUuid = new HashMap<>();

    private final Set<IChatFilter> globalFilters = new HashSet<>(4);

    @Getter
    private IChatView defaultChatView;

    @Override
    public void enable() throws Exception {
        // Going through createChatView also puts the default view into weakViews and gives it the
        // existing global filters.
        this.defaultChatView = createChatView();
    }

    @Override
    public void disable() throws Exception {
        chatViewsByUuid.clear();
        globalFilters.clear();
        this.defaultChatView = null;
    }

    @Override
    public IChatView createChatView() {
        return initView(new ChatView());
    }

    @Override
    public IConstantChatView createConstantChatView() {
        return initConstantView(new ConstantChatView(platform));
    }

    @Override
    public void setDefaultChatView(IChatView defaultChatView) {
        this.defaultChatView = Objects.requireNonNull(defaultChatView, "defaultChatView");
    }

    @Override
    public void setChatView(UUID uuid, IChatView chatView) {
        Objects.requireNonNull(uuid, "uuid");
        // A null view removes the override, so that player falls back to the default.
        if (chatView == null) {
            chatViewsByUuid.remove(uuid);
        } else {
            chatViewsByUuid.put(uuid, chatView);
        }
    }

    @Override
    public IChatView getChatView(UUID uuid) {
        // A null uuid yields null rather than the default view.
        if (uuid == null) return null;
        IChatView view = chatViewsByUuid.get(uuid);
        if (view == null) {
            view = defaultChatView;
        }
        return view;
    }

    @Override
    public void addGlobalFilter(IChatFilter filter) {
        Objects.requireNonNull(filter, "filter");
        globalFilters.add(filter);

        // A default view created here is also in weakViews, so it receives the filter twice;
        // ChatView keeps its filters in a set, so the second add does nothing. A default set from
        // elsewhere is reached only through this line.
        defaultChatView.addFilter(filter);
        weakViews.forEach(chatView -> chatView.addFilter(filter));
    }

    @Override
    public void removeGlobalFilter(IChatFilter filter) {
        Objects.requireNonNull(filter, "filter");
        globalFilters.remove(filter);

        defaultChatView.removeFilter(filter);
        weakViews.forEach(chatView -> chatView.removeFilter(filter));
    }

    private ConstantChatView initConstantView(ConstantChatView chatView) {
        chatView.init(permissionService);
        chatView.addDefaultPrefix();

        // Filters added before the view existed are copied in here; later changes arrive through
        // add/removeGlobalFilter.
        this.globalFilters.forEach(chatView::addFilter);

        this.weakViews.add(chatView);
        return chatView;
    }

    private ChatView initView(ChatView chatView) {
        chatView.init(permissionService);
        // Only regular views get the default name formatter; constant views get addDefaultPrefix
        // instead.
        chatView.setDefaultFormatter(platform, permissionService);

        this.globalFilters.forEach(chatView::addFilter);

        this.weakViews.add(chatView);
        return chatView;
    }

    public ChatService(IPlatform platform, IPermissionService permissionService) {
        this.platform = platform;
        this.permissionService = permissionService;
    }
}
