/*
 * Stand-in for the hotel server: starts the web app (HTTPS, port 9000, context path /toccata).
 */
package stub.server;

import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.orm.jpa.HibernateJpaAutoConfiguration;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * The model classes carry JPA annotations, but the stand-in keeps everything in memory, so no
 * data source is set up.
 */
@SpringBootApplication(exclude = {DataSourceAutoConfiguration.class, HibernateJpaAutoConfiguration.class})
public class StubServerApplication implements WebMvcConfigurer {

    static final String USER = "user";

    /** What the client calls before login. */
    private static final Set<String> OPEN = Set.of("/auth", "/users", "/util/ping", "/util/pms");

    public static void main(String[] args) {
        SpringApplication.run(StubServerApplication.class, args);
    }

    /** Every other endpoint takes only a logged-in session (the cookie that /auth set). */
    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(new HandlerInterceptor() {
            @Override
            public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
                String path = request.getServletPath();
                if (OPEN.contains(path) || path.startsWith("/configuration/image/") || path.equals("/error")
                        || (request.getSession(false) != null && request.getSession(false).getAttribute(USER) != null)) {
                    return true;
                }
                response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
                response.getWriter().write("UNAUTHORIZED");
                return false;
            }
        });
    }
}
